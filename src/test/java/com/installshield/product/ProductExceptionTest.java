/*
 * Runs the main method of ProductException through MainRunner, which returns the printed output
 * and the exit code. A known code prints its message, a non-number is rejected, and no argument
 * prints usage with exit code 255.
 */
package com.installshield.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.util.MainRunner;
import org.junit.jupiter.api.Test;

class ProductExceptionTest {

	@Test
	void mainPrintsTheMessageOfACodeAndRejectsOthers() throws Exception {
		assertEquals("error loading product action\n", MainRunner.run(null, "com.installshield.product.ProductException", "401").out);
		assertEquals("invalid error code: x\n", MainRunner.run(null, "com.installshield.product.ProductException", "x").out);
		MainRunner usage = MainRunner.run(null, "com.installshield.product.ProductException");
		assertEquals("usage: ProductException error_code\n", usage.out);
		assertEquals(255, usage.exitCode);
	}
}
