package com.installshield.util;

/**
 * A table of text that TTYDisplay prints on the console. Each column has either a fixed width
 * (weight 0) or a weight, by which the columns with weights share the width left over.
 */
public class TTYTable {

	/**
	 * Every row must have a cell for each column counted in colWeights, and colWidths an entry for
	 * each column, or the getters throw ArrayIndexOutOfBoundsException.
	 */
	private String[][] values;
	private int[] colWeights;
	private int[] colWidths;
	private int indent;
	private int colSpacing;

	/**
	 * @param values the cells, by row and then column
	 * @param colWeights the weight of each column, 0 for a fixed width
	 * @param colWidths the width of each fixed column
	 * @param indent the indent of the table
	 * @param colSpacing the space between two columns
	 */
	public TTYTable(String[][] values, int[] colWeights, int[] colWidths, int indent,
			int colSpacing) {
		this.values = values;
		this.colWeights = colWeights;
		this.colWidths = colWidths;
		this.indent = indent;
		this.colSpacing = colSpacing;
	}

	public int getColCount() {
		// The column count comes from the weights, not from the cells.
		return colWeights.length;
	}

	public int getColSpacing() {
		return colSpacing;
	}

	public int getColWeight(int col) {
		return colWeights[col];
	}

	public int getColWidth(int col) {
		return colWidths[col];
	}

	public int getIndent() {
		return indent;
	}

	public int getRowCount() {
		return values.length;
	}

	public String getValue(int row, int col) {
		// A null cell prints as empty.
		String value = values[row][col];
		return value != null ? value : "";
	}
}
