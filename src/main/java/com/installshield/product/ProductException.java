package com.installshield.product;

/** 
 *  This class represents a generic product setup exception.
 */

public class ProductException extends Exception {
	/**
	 * These codes select the text in getErrorMsg. JAVA_EXCEPTION also makes toString label data as
	 * "exception".
	 */
	public static final int JAVA_EXCEPTION = 200;
	public static final int PRODUCT_ACTION_LOAD_ERROR = 401;
	public static final int PRODUCT_ACTION_INSTALL_FAILED = 601;
	public static final int ASSEMBLY_LOAD_FAILED = 602;

	/**
	 * A code of 0 is not among the constants, so it reports "unknown error code" unless a message
	 * is given.
	 */
	private int code = 0;
	private String msg = null;
	private Object data = null;

	/**
	 * Creates a <CODE>ProductException</CODE> using the specified error
	 * <CODE>code</CODE>.
	 * @param code an error code.
	 */
	public ProductException( int code ) {
		this.code = code;
	}

	/** 
	 * Creates a <CODE>ProductException</CODE> using the specified 
	 * <CODE>code</CODE> and <CODE>data</CODE>.  It is a convenience for the 
	 * <CODE>ProductException( int, String, Object )</CODE> constructor in 
	 * which a <CODE>msg</CODE> parameter of <CODE>null</CODE> is passed in.
	 * @param code the error code.
	 * @param data additional data.
	 * @see #ProductException( int, java.lang.String, java.lang.Object )
	 */
	public ProductException( int code, Object data ) {
		this( code, null, data );
	}

	/** 
	 * Creates a <CODE>ProductException</CODE> using the specified 
	 * <CODE>code</CODE> and <CODE>msg</CODE>.
	 * @param code the error code.
	 * @param msg a message describing the error.
	 * @see #ProductException( int, java.lang.String, java.lang.Object )
	 */
	public ProductException( int code, String msg ) {
		this.code = code;
		this.msg = msg;
	}

	/** 
	 * Creates a <CODE>ProductException</CODE> using the specified 
	 * <CODE>code</CODE>, <CODE>msg</CODE>, and  <CODE>data</CODE>.
	 * @param code the error code.
	 * @param msg a message describing the error.
	 * @param data additional data.
	 */
	public ProductException( int code, String msg, Object data ) {
		this( code, msg );
		this.data = data;
	}

	/** 
	 * Creates a <CODE>ProductException</CODE> with the specified exception
	 * as additional data.  It is a convenience for the 
	 * <CODE>ProductException( Throwable, java.lang.String )</CODE> constructor.
	 * @param throwable the source exception.
	 * @see #ProductException( java.lang.Throwable, java.lang.String )
	 */
	public ProductException( Throwable throwable ) {
		// A null throwable throws NullPointerException here, before the delegated constructor
		// runs.
		this( throwable, throwable.getMessage() );
	}

	/**
	 * Creates a <CODE>ProductException</CODE> with the specified exception
	 * as additional data.  The message is taken from the error code.
	 * @param throwable the source exception.
	 * @param msg not used.
	 */
	public ProductException( Throwable throwable, String msg ) {
		// The msg argument is ignored. Because msg stays null, getMessage returns "Java error"
		// rather than the wrapped exception's message.
		this.code = JAVA_EXCEPTION;
		// The result is discarded. The only effect is a NullPointerException when throwable is
		// null.
		throwable.getMessage();
		this.data = throwable;
	}

	/**
	 * Returns the additional data, which can be an object which gives more
	 * detailed information about the exception.
	 * @return the data.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Gives the label toString puts before the data, based only on the error code.
	 */
	private String getDataDesc() {
		String desc;

		if (code == JAVA_EXCEPTION) {
			desc = "exception";
		}
		else {
			desc = "additional data";
		}

		return desc;
	}

	/**
	 * Returns the exception's error code.
	 * @return the code.
	 */
	public int getErrorCode() {
		return code;
	}

	/**
	 * Returns a description of the specified error <CODE>code</CODE>.
	 * @param code the code to retrieve the description for.
	 * @return the description.
	 */
	public static String getErrorMsg( int code ) {
		String msg;

		switch ( code ) {
			case JAVA_EXCEPTION:
				msg = "Java error";
				break;
			
			case PRODUCT_ACTION_LOAD_ERROR:
				msg = "error loading product action";
				break;
			
			case PRODUCT_ACTION_INSTALL_FAILED:
				msg = "error installing product action";
				break;
			
			case ASSEMBLY_LOAD_FAILED:
				msg = "error loading assembly";
				break;
			
			// Any code not listed, including 0 and negative values, falls through to this text.
			default:
				msg = "unknown error code";
		}

		return msg;
	}

	/**
	 * Returns the exception's message.  If no specific <CODE>msg</CODE> was
	 * given, <CODE>getErrorMsg( errorCode )</CODE> is called to retrieve the
	 * description of the error code.
	 * @return the message.
	 * @see #getErrorMsg( int )
	 */
	public String getMessage() {
		// A message passed to the constructor always wins over the text for the code.
		return ( msg != null ? msg : getErrorMsg( code ) );
	}

	/**
	 * Prints the description of the error code given as the first argument.
	 */
	public static void main( String args[] ) {
		if ( args.length == 0 ) {
			System.out.println( "usage: ProductException error_code" );
			// Ends the JVM with status -1 when no code is given.
			System.exit( -1 );
		}

		try {
			int errorCode = Integer.parseInt( args[0] );
			System.out.println( getErrorMsg( errorCode ) );
		}
		catch ( Exception ex ) {
			System.out.println( "invalid error code: " + args[0] );
		}
	}

	/**
	 * Returns a string representing the exception's state.
	 * @return the string.
	 */
	public String toString() {
		// For example, code 401 with no message and no data prints: ProductException: (error code
		// = 401; message="error loading product action")
		StringBuffer desc = new StringBuffer( "ProductException: (" );
		
		desc.append( "error code = " ).append( code ).append(
			"; message=\"" ).append( getMessage() ).append( "\"" );

		// data is appended through its own toString, so a wrapped exception shows its class and
		// message.
		if ( data != null ) {
			desc.append( "; " ).append( getDataDesc() ).append(
				" = [" ).append( data ).append( "]" );
		}

		desc.append( ")" );

		return desc.toString();
	}
}
