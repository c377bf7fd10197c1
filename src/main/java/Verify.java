/**
 * The verify class of the launchers and of the JVM service: a launcher runs it in a JVM it has
 * found, and takes the JVM if it runs. A JVM that cannot load it (one older than the class
 * files of the program) fails. It prints the JVM's home and version.
 */
public class Verify {

	public static void main(String[] args) {
		// Exactly two lines: the home first, then the version.
		System.out.println(System.getProperty("java.home"));
		System.out.println(System.getProperty("java.version"));
	}
}
