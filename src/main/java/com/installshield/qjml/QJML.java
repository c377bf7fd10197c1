package com.installshield.qjml;

import com.installshield.util.FileUtils;
import com.installshield.util.MD5;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.ExceptionListener;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyDescriptor;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;

/**
 * Reads, writes and digests definitions (wizards, wizard trees, services, product trees) as
 * XML. The XML is that of java.beans.XMLEncoder and XMLDecoder, which bind a definition's
 * properties through its bean info.
 * <p>
 * A class can be read and written only if it has a QJML mapping: the class path resource
 * <code>&lt;class path&gt;.qjml</code>, whose root element <code>qjml</code> names the class in
 * its <code>class</code> attribute. ArchiveWriter.putDefinition puts the mapping into the
 * archive with the definition. The mappings are read with the SAX parser that
 * setParserClass names, or the JDK's own.
 * <p>
 * A bean whose class has an explicit BeanInfo is written with the properties that the BeanInfo
 * lists and those of its superclasses that it does not list: the java.beans encoder takes an
 * explicit BeanInfo as complete, but such a BeanInfo lists only its own class's properties
 * (see BeanPersistenceDelegate).
 */
public class QJML {
	private static String parserClass = null;
	/**
	 * Holds only class names whose mapping passed the check; a failed check is done again on the
	 * next call.
	 */
	private static Hashtable checkedMappings = new Hashtable();
	private static PersistenceDelegate beanPersistenceDelegate = new BeanPersistenceDelegate();

	/**
	 * Checks that the class has its QJML mapping and that the mapping names it.
	 */
	private static void checkMapping(Class definitionClass) throws IOException {
		String className = definitionClass.getName();
		if (checkedMappings.containsKey(className)) {
			return;
		}
		String mapping = className.replace('.', '/') + ".qjml";
		ClassLoader loader = definitionClass.getClassLoader();
		// Classes of the bootstrap loader have a null loader, so their mapping is looked up among
		// the system resources.
		InputStream in = (loader != null ? loader.getResourceAsStream(mapping) : ClassLoader.getSystemResourceAsStream(mapping));
		if (in == null) {
			throw new IOException("no QJML mapping for " + className + ": " + mapping + " is not on the class path");
		}
		final String[] mapped = new String[1];
		try {
			Parser parser = createParser();
			parser.setDocumentHandler(new HandlerBase() {
				public void startElement(String name, AttributeList attributes) {
					// Only the first qjml element counts; if there is none, mapped[0] stays null
					// and the name check below fails.
					if (mapped[0] == null && name.equals("qjml")) {
						mapped[0] = attributes.getValue("class");
					}
				}
			});
			parser.parse(new InputSource(in));
		}
		catch (SAXException e) {
			throw new IOException("invalid QJML mapping " + mapping + ": " + e.getMessage());
		}
		finally {
			// The stream is closed whether or not the parse fails.
			in.close();
		}
		if (!className.equals(mapped[0])) {
			throw new IOException("QJML mapping " + mapping + " does not map " + className);
		}
		checkedMappings.put(className, mapping);
	}

	/**
	 * Returns the MD5 digest, as hex, of the definition's XML followed by the key.
	 */
	public static String createDigest(Object definition, Class definitionClass, byte[] key) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(definition, definitionClass, out);
		// The digest covers the exact bytes written, so it changes whenever the XML output would.
		return createDigest(out.toByteArray(), key);
	}

	private static String createDigest(byte[] data, byte[] key) {
		MD5 md5 = new MD5();
		md5.write(data);
		// The key follows the data; the same bytes in the other order give another digest.
		md5.write(key);
		return MD5.toHex(md5.toHash());
	}

	/**
	 * Returns the MD5 digest, as hex, of the definition XML at the URL followed by the key; it
	 * equals the digest of the definition that the XML was written from.
	 */
	public static String createDigest(URL url, Class definitionClass, byte[] key) throws IOException {
		// Checked here too, though nothing is decoded, so that both digest forms refuse a class
		// without a mapping alike.
		checkMapping(definitionClass);
		InputStream in = url.openStream();
		try {
			return createDigest(FileUtils.readFully(in), key);
		}
		finally {
			in.close();
		}
	}

	/**
	 * Synchronized with setParserClass, so the class name is read whole.
	 */
	private static synchronized Parser createParser() throws SAXException, IOException {
		if (parserClass == null) {
			try {
				return SAXParserFactory.newInstance().newSAXParser().getParser();
			}
			catch (ParserConfigurationException e) {
				throw new IOException(e.getMessage());
			}
		}
		try {
			// The parser class needs a public no-argument constructor; any failure to make one
			// becomes an IOException.
			return (Parser)Class.forName(parserClass).newInstance();
		}
		catch (Exception e) {
			throw new IOException("cannot create XML parser " + parserClass + ": " + e);
		}
	}

	/**
	 * Reads a definition of the given class from the XML at the URL.
	 */
	public static Object read(URL url, Class definitionClass) throws IOException {
		checkMapping(definitionClass);
		final Exception[] failure = new Exception[1];
		InputStream in = url.openStream();
		Object definition = null;
		try {
			// The decoder reports errors to the listener instead of throwing; only the first is
			// kept.
			XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {
				public void exceptionThrown(Exception e) {
					if (failure[0] == null) {
						failure[0] = e;
					}
				}
			}, definitionClass.getClassLoader());
			try {
				definition = decoder.readObject();
			}
			catch (RuntimeException e) {
				// readObject throws when the XML holds no object
				if (failure[0] == null) {
					failure[0] = e;
				}
			}
			decoder.close();
		}
		finally {
			in.close();
		}
		// Checked only once the streams are closed; the first recorded error is the one reported.
		if (failure[0] != null) {
			throw new IOException("cannot read " + definitionClass.getName() + " from " + url + ": " + failure[0]);
		}
		// A null result, or an object of another class, is refused.
		if (!definitionClass.isInstance(definition)) {
			throw new IOException(url + " does not hold a " + definitionClass.getName());
		}
		return definition;
	}

	/**
	 * Selects the SAX parser class (an org.xml.sax.Parser) that the mappings are read with.
	 */
	public static synchronized void setParserClass(String className) {
		parserClass = className;
	}

	/**
	 * Writes the definition as XML to the stream, which stays open.
	 */
	public static void write(Object definition, Class definitionClass, OutputStream out) throws IOException {
		checkMapping(definitionClass);
		// The type is checked before any byte reaches the stream.
		if (!definitionClass.isInstance(definition)) {
			throw new IOException("not a " + definitionClass.getName() + ": " + definition);
		}
		final Exception[] failure = new Exception[1];
		// the encoder closes its stream when it ends the document
		OutputStream target = new FilterOutputStream(out) {
			public void write(byte[] b, int off, int len) throws IOException {
				// Passes the array on in one call; FilterOutputStream would otherwise write it a
				// byte at a time.
				out.write(b, off, len);
			}

			public void close() throws IOException {
				// Flushes without closing, so the caller still owns and closes out.
				flush();
			}
		};
		// The fixed encoding and indentation make the bytes, and so the digest, depend only on the
		// definition.
		XMLEncoder encoder = new XMLEncoder(target, "UTF-8", true, 0) {
			public PersistenceDelegate getPersistenceDelegate(Class type) {
				PersistenceDelegate delegate = super.getPersistenceDelegate(type);
				// only the shared delegate of plain beans is replaced; one that encodes constructor
				// arguments stays
				return delegate == super.getPersistenceDelegate(Object.class) ? beanPersistenceDelegate : delegate;
			}

			// A definition is its beans' properties: their public fields are state that is not
			// written (the encoder's output for a field also differs between the first object
			// of a class that it writes and the later ones, which would change the digest).
			public void writeExpression(Expression oldExp) {
				if (!(oldExp.getTarget() instanceof Field)) {
					super.writeExpression(oldExp);
				}
			}

			public void writeStatement(Statement oldStm) {
				if (!(oldStm.getTarget() instanceof Field)) {
					super.writeStatement(oldStm);
				}
			}
		};
		encoder.setExceptionListener(new ExceptionListener() {
			public void exceptionThrown(Exception e) {
				if (failure[0] == null) {
					failure[0] = e;
				}
			}
		});
		// Failures do not throw here; they go to the listener above.
		encoder.writeObject(definition);
		// Ends the document and flushes; the error check must come after, as close can still
		// report one.
		encoder.close();
		if (failure[0] != null) {
			// Part of the XML may already have reached out when this is thrown.
			throw new IOException("cannot write " + definitionClass.getName() + ": " + failure[0]);
		}
	}

	/**
	 * Writes the definition as XML to the file.
	 */
	public static void write(Object definition, Class definitionClass, String fileName) throws IOException {
		OutputStream out = new FileOutputStream(fileName);
		try {
			// The file is closed even when writing fails, and the part already written stays in
			// it.
			write(definition, definitionClass, out);
		}
		finally {
			out.close();
		}
	}

	/**
	 * Writes a bean with the properties of its bean info, after those of each superclass's bean
	 * info, from the top down, that no bean info below it lists, each when it differs from the
	 * value of a new bean.
	 */
	static class BeanPersistenceDelegate extends DefaultPersistenceDelegate {
		protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
			// the encoder initializes the superclasses first, then the bean's own class
			super.initialize(type, oldInstance, newInstance, out);
			// The bean's own class is written by the default delegate; only the superclass levels
			// add properties here.
			if (type == oldInstance.getClass()) {
				return;
			}
			try {
				PropertyDescriptor[] pds = Introspector.getBeanInfo(type).getPropertyDescriptors();
				for (int i = 0; i < pds.length; i++) {
					// A property that a lower bean info lists is written at that level, or left
					// out on purpose, and so never written twice.
					if (!isListedBelow(pds[i].getName(), type, oldInstance.getClass())) {
						writeProperty(pds[i], oldInstance, newInstance, out);
					}
				}
			}
			catch (IntrospectionException e) {
				out.getExceptionListener().exceptionThrown(e);
			}
		}

		/**
		 * Tells whether the bean info of the bean's class or of a superclass below the given one
		 * lists the property.
		 */
		private static boolean isListedBelow(String name, Class type, Class beanClass) throws IntrospectionException {
			// type is always a superclass of beanClass here, so the walk stops before reaching it.
			for (Class c = beanClass; c != type; c = c.getSuperclass()) {
				PropertyDescriptor[] pds = Introspector.getBeanInfo(c).getPropertyDescriptors();
				for (int i = 0; i < pds.length; i++) {
					if (pds[i].getName().equals(name)) {
						return true;
					}
				}
			}
			return false;
		}

		private static void writeProperty(PropertyDescriptor pd, Object oldInstance, Object newInstance, Encoder out) {
			// Read-only and write-only properties, and those marked transient, are skipped.
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null || Boolean.TRUE.equals(pd.getValue("transient"))) {
				return;
			}
			Expression oldGetter = new Expression(oldInstance, pd.getReadMethod().getName(), new Object[0]);
			Expression newGetter = new Expression(newInstance, pd.getReadMethod().getName(), new Object[0]);
			try {
				Object oldValue = oldGetter.getValue();
				Object newValue = newGetter.getValue();
				out.writeExpression(oldGetter);
				// The value as the encoder will rebuild it, compared with a new bean's value; a
				// property left at its default, such as "" on both, gets no statement.
				Object written = out.get(oldValue);
				// The comparison is null-safe on both sides.
				if (written == null ? newValue != null : !written.equals(newValue)) {
					out.writeStatement(new Statement(oldInstance, pd.getWriteMethod().getName(), new Object[] {oldValue}));
				}
			}
			catch (Exception e) {
				// Errors go to the encoder's listener, so write reports them as an IOException.
				out.getExceptionListener().exceptionThrown(e);
			}
		}
	}
}
