package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * Provides utilties for displaying and querying user interface elements.
 *
 */
public class TTYDisplay {
    /** Output stream (deprecated) */
    private static PrintWriter depr_outWriter = null;
    /** Input stream (deprecated) */
    private static BufferedReader depr_inReader = null;
    /** Width of console. */
    private static int depr_consoleWidth = TTYDisplay.DEFAULT_WIDTH;
    /** Accessibility support (deprecated). */
    private static boolean depr_accessibilityEnabled = false;
    // Initialize.
    static {
        // Runs when the class loads, so the static methods have writers for standard I/O before
        // any call.
        TTYDisplay.initialize();
    }

    /**
     * The default value for the display indent level. Value is 3.
     */
    public static final int DEFAULT_INDENT = 3;
    /**
     * The default amount of space between two table columns. Value is 2.
     */
    public static final int DEFAULT_TABLE_PADDING = 2;
    /**
     * The width of the console (number of characters per line). Default
     * is 79.
     */
    public static final int DEFAULT_WIDTH = 79;
    private static final int DEFAULT_LINES = 20;

    private PrintWriter out;
    private BufferedReader in;
    private int baseIndent = 0;
    private int pageLineCount = DEFAULT_LINES;
    private int width;
    private boolean accessibilityEnabled = false;

    /**
     * Initializes a new instance of this class with the default settings, which
     * direct display output to the standard output stream and use a display
     * width of 79 characters.
     */
    public TTYDisplay() {
        // Initialize with default values.
        this(System.in, System.out, TTYDisplay.DEFAULT_WIDTH);
    }

    /**
     * Initializes a new instance of this class which directs input and output
     * to the standard I/O streams.
     * @param width conosle width
     **/
    public TTYDisplay(int width) {
        this(System.in, System.out, width);
    }


    /**
     * Initializes a new instance of this class which directs input and output
     * to the specified I/O streams.
     * @param in the input stream
     * @param out the output stream
     * @param width the display width
     * @exception IllegalArgumentException invalid arguments
     */
    public TTYDisplay(InputStream in, OutputStream out, int width) {

        // Both steps build new readers and writers; setWidth throws IllegalArgumentException for a
        // width below 1.
        setStreams(in, out);
        setWidth(width);
    }

    /**
     * Returns <b>true</b> if accessiblity support is enabled for the
     * <b>showHrule</b> method.
     * @see #enableAccessbility
     */
    public static boolean accessbilityEnabled() {

        return depr_accessibilityEnabled;
    }

    /**
     * Returns the index, not the value, of the largest element, and the first such index on a tie.
     * An empty array returns 0.
     */
    private static int arrayLargest(int[] a) {

        int index = 0;

        for (int i = 0; i < a.length; i++)
            index = (a[i] > a[index]) ? i : index;

        return index;
    }

    /**
     * Fixed columns (weight 0) take their stated width. The remaining free space goes to weighted
     * columns in proportion to their weights. For example, with width 79, indent 0, spacing 2,
     * three columns where one is fixed at 10 and two have weights 1 and 3, the free space is 79 -
     * 10 - 4 = 65, giving widths of 16 and 48 after truncation.
     */
    private int[] calcColWidths(TTYTable table) {

        // Make sure table can fit in designated witdh.

        int[] widths = new int[table.getColCount()];
        int fixedTotal = 0;
        int weightTotal = 0;

        // Set the fixed-width columns.

        for (int i = 0; i < widths.length; i++) {
            if (table.getColWeight(i) == 0) {
                widths[i] = table.getColWidth(i);
                fixedTotal += widths[i];
            }
            else
                weightTotal += table.getColWeight(i);
        }

        // Set the colummns that are not fixed-width.

        double freeSpace = width - table.getIndent() - fixedTotal - (table.getColSpacing() * (table.getColCount() - 1));
        for (int i = 0; i < widths.length; i++) {
            if (table.getColWeight(i) > 0) {
                // The cast truncates, so weighted columns can fall a few characters short of the
                // full free space; they never exceed it.
                int w = (int)((freeSpace * ((double)table.getColWeight(i) / (double)weightTotal)));
                widths[i] = Math.max(0, w);
            }
        }

        return widths;
    }

    /**
     * Clears the console. This is implemented by printing a number of
     * newlines to the output stream.
     */
    public static void clear() {

        TTYDisplay.clear(TTYDisplay.DEFAULT_LINES);
    }

    /**
     * Clears the console. This is implemented by printing a number of
     * newlines to the output stream.
     * @param numLines the number of lines to clear
     */
    public static void clear(int numLines) {

        for (int i = 0; i < numLines; i++)
            System.out.println("");
    }

    /**
     * Rows may have different lengths. Every row is padded to the widest row's column count, and
     * missing, null or empty cells become a single space.
     */
    private static String createTable(Vector rows) {

        String res = new String();
        int numRows = rows.size();
        int numCols = 0, which = 0;
        Enumeration e2, e = rows.elements();

        while (e.hasMoreElements()) {
            Vector v = (Vector)e.nextElement();
            if (v.size() > numCols)
                numCols = v.size();
        }

        String[][] rowColArray = new String[numRows][numCols];
        int[] columnMaxWidthV = new int[numCols];
        for (int i = 0; i < columnMaxWidthV.length; i++)
            columnMaxWidthV[i] = 0;

        int row = 0;
        e = rows.elements();
        while (e.hasMoreElements()) {
            // Vector of things in a row.
            Vector curRow = (Vector)e.nextElement();

            e2 = curRow.elements();

            int col = 0;
            while (col < numCols) {
                String curString = "";

                if (e2.hasMoreElements())
                    curString = (String)e2.nextElement();

                if (curString == null || curString.equals(""))
                    curString = " ";

                rowColArray[row][col] = curString;

                // If this length is greater than the previous max width, update the max width
                if (curString.length() > columnMaxWidthV[col])
                    columnMaxWidthV[col] = curString.length();

                col++;
            }
            row++;
        }

        // After all this formatting, could be wider than the console; therefore, must
        // shorten the max width of one or more columns
        int curWidth = 0;
        // Each column takes its content width plus one space of padding on each side.
        for (int i = 0; i < columnMaxWidthV.length; i++) {
            // 2 more for the padding of white space on either side of each column
            curWidth += columnMaxWidthV[i] + 2;
        }

        // The widest column is narrowed one character at a time until the table fits the console
        // width. arrayLargest returns the first index on a tie, so equally wide columns shrink
        // from the left.
        while (curWidth > depr_consoleWidth) {
            // Which is the index of the widest column
            which = arrayLargest(columnMaxWidthV);

            --columnMaxWidthV[which];
            curWidth--;
        }

        for (int j = 0; j < rowColArray.length; j++) {
            // The inner bound reads row 0's length; every row has the same length because each was
            // padded to numCols above.
            for (int k = 0; k < rowColArray[0].length; k++) {
                int fullColWidth = columnMaxWidthV[k];
                String retStr = rowColArray[j][k];
                int curStrLen = retStr.length();

                // A cell longer than its shrunk column is cut, and a shorter one is padded with
                // spaces, so every column lines up.
                if (curStrLen > fullColWidth)
                    retStr = retStr.substring(0, fullColWidth);

                if (curStrLen < fullColWidth) {
                    for (int x = curStrLen; x < fullColWidth; x++)
                        retStr += " ";
                }

                retStr = " " + retStr + " ";

                res += retStr;
            }
            res += "\n";
        }

        return res;
    }

    /**
     * Displays a table of data to the console.
     * @param rows the row data as a <i>Vector</i> of <i>Vector</i> objects, where
     * each cell is a string.
     */
    public static void displayTable(Vector rows) {

        depr_outWriter.print(createTable(rows));
        depr_outWriter.flush();
    }

    /**
     * Enables or disables accessiblity support. If this is set to <i>true</i>,
     * then the behavior of the <b>showHrule</b>
     * method is changed so that hyphens ('-') are not displayed. This feature
     * was added to prevent screenreaders from announcing such tokens.
     * @param enable flag indicating accessiblity support.
     * @see #showHrule
     */
    public static void enableAccessbility(boolean enable) {

        depr_accessibilityEnabled = enable;
    }

    /**
     * Exits the system.
     */
    public static void exit() {
        // Ends the JVM with status -1 without returning.
        System.exit(-1);
    }

    private void fill(int numspaces) {

        for (int i = 0; i < numspaces; i++)
            out.print(' ');
    }

    /**
     * Returns the base indent used with tables and text display.
     **/
    public int getBaseIndent() {

        return baseIndent;
    }

    /**
     * Returns the console width.
     * @return console width
     */
    public static int getConsoleWidth() {

        return depr_consoleWidth;
    }

    /**
     * Returns the number of lines displayed when the <b>printPage</b> method is
     * called.
     * @see #printPage
     */
    public int getPageLineCount() {

        return pageLineCount;
    }

    /**
     * Returns the input stream (as a buffered reader) associated with this
     * object.
     */
    public BufferedReader getReader() {

        return in;
    }

    /**
     * Gets the width of the console output stream.
     */
    public int getWidth() {

        return width;
    }

    /**
     * Returns the output stream (as a print writer) associated with this
     * object.
     */
    public PrintWriter getWriter() {

        return out;
    }

    /**
     * Initializes the console with the standard I/O streams and the current
     * console width.
     */
    public static void initialize() {

        initialize(System.in, System.out, depr_consoleWidth);
    }


    /**
     * Initializes the console using the specified console width.
     * @param consoleWidth the console width
     */
    public static void initialize(int consoleWidth) {

        initialize(System.in, System.out, consoleWidth);
    }

    /**
     * Initializes the console using the input and output strams provided.
     */
    public static void initialize(InputStream in, OutputStream out, int consoleWidth) {

        // Autoflush is on, but only println flushes. print-based output is flushed explicitly by
        // prettyPrintText, or not at all.
        depr_outWriter = new PrintWriter(out, true);
        depr_inReader = new BufferedReader(new InputStreamReader(in));
        TTYDisplay.depr_consoleWidth = consoleWidth;
    }

    /**
     * Returns <b>true</b> if accessibility is enabled.
     */
    public boolean isAccessibilityEnabled() {

        return accessibilityEnabled;
    }

    /**
     * Prints the specified text to the console.
     * @param message the text to print
     */
    public static void oldprint(String message) {

        depr_outWriter.print(message);
    }

    /**
     * Prints a page of text to the console. This convenience method is
     * implemented by calling <b>showText</b> for
     * each token in the text, where tokens are delimited by the newline
     * character.
     * @param data the text to print
     * @see #showText(String)
     */
    public static void pageText(String data) {

        boolean done = false;
        // StringTokenizer skips empty tokens, so blank lines in the data are not shown and do not
        // count toward the page.
        StringTokenizer tokenizer = new StringTokenizer(data, "\n");
        int count = 0;
        String nextToken;
        String charQ;

        while (!done) {
            if (tokenizer.hasMoreTokens()) {
                nextToken = tokenizer.nextToken();
                showText(nextToken);
                count += 1;
                // After every DEFAULT_LINES shown lines the user is asked to continue; entering
                // the localized quit character, in any case, ends paging.
                if (count % TTYDisplay.DEFAULT_LINES == 0) {
                    charQ = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayCharQ");
                    String ans = promptForNextLine();
                    if (ans.equalsIgnoreCase (charQ))
                        done = true;
                }
            }
            else
                done = true;
        }
    }

    /**
     * Parse a paragraph into a string array, each entry corresponding to one
     * line with no token length exceeding the specified value.
     */
    private String[] parseLines(String para, int width) {

        // A width of zero or less yields no lines at all, so a zero-width table column prints only
        // blanks.
        if (width <= 0)
            return new String[0];

        Vector vLines = new Vector();
        BufferedReader brText = new BufferedReader(new StringReader(para));

        try {
            String nextLine;

            while ((nextLine = brText.readLine()) != null) {
                if (nextLine.length() > width) {
                    StringTokenizer st = new StringTokenizer(nextLine, " \t");

                    String outputLine = "";
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        // The +1 counts the joining space. The check also runs on an empty line,
                        // so a first token wider than the width pushes an empty line before it.
                        if (outputLine.length() + token.length() + 1 > width) {
                            vLines.addElement(outputLine);
                            outputLine = token;
                        }
                        else if (!outputLine.equals(""))
                            outputLine += " " + token;
                        else
                            outputLine = token;
                    }
                    vLines.addElement(outputLine);
                }
                else
                    vLines.addElement(nextLine);
            }
        }
        catch (IOException e) {
            // StringReader does not throw here in practice; if it did, null would be returned and
            // callers that read the length would fail.
            e.printStackTrace();
            return null;
        }

        String[] lines = new String[vLines.size()];
        vLines.copyInto(lines);
        return lines;
    }

    /**
     * Displays a prompt asking if the user wants to keep reading. This method
     * is intended to be used in conjunction with the printPage method.
     */
    public boolean pauseToRead() {

        printLine();

        String charQ = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayCharQ");
        String readText = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayReadText");
        String quitStr = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayQuit", new String[] {charQ});
        String nextPrompt = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayContinue", new String[] {readText});

        String answer = prompt(nextPrompt, quitStr);

        printLine();
        return !answer.equalsIgnoreCase(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayCharQ"));
    }

    private static void prettyPrintText(String txt, boolean doNewline, int indentLevel) {

        String space = new String(" ");
        String newlineIndentSpace = "";

        for (int i = 0; i < indentLevel; i++)
            newlineIndentSpace += space;

        txt = newlineIndentSpace + txt;

        int wordCounter = 0;
        int lastSpaceIndex = 0;
        int indentLen = newlineIndentSpace.length();
        // The usable width excludes the indent. For example, a console width of 79 with indent 3
        // gives 76 characters of text per line.
        int consoleWidthAvailable = depr_consoleWidth - indentLevel;

        // Text shorter than the usable width is printed unchanged; the indent was already
        // prepended above.
        if (txt.length() >= consoleWidthAvailable) {
            StringBuffer modifyMe = new StringBuffer(txt);

            // The buffer grows as newlines and indents are inserted, so the length is read again
            // on every pass and i is moved past each inserted indent.
            for (int i = 0; i < modifyMe.length(); i++) {
                wordCounter += 1;

                // A newline in the source text resets the line counter and indents the next line,
                // so embedded line breaks keep the same indent as wrapped ones.
                if (modifyMe.charAt(i) == '\n') {
                    wordCounter = 0;

                    modifyMe.insert(i + 1, newlineIndentSpace);
                    i += indentLen;
                    lastSpaceIndex = i;
                }

                // When the counter reaches the usable width, the scan walks back to the nearest
                // space or newline after the last break and wraps there.
                if (wordCounter == consoleWidthAvailable) {
                    while (modifyMe.charAt(i) != ' ' && modifyMe.charAt(i) != '\n' && i > lastSpaceIndex)
                        --i;

                    // Reaching lastSpaceIndex means the line has no space to break at, so the
                    // break is forced a full usable width ahead of the previous break.
                    if (i == lastSpaceIndex) {
                        // No break point on this line; break the word at the available width.
                        modifyMe.insert(i + consoleWidthAvailable + 1, "\n" + newlineIndentSpace);
                        i = i + consoleWidthAvailable + newlineIndentSpace.length() + 1;
                        lastSpaceIndex = i;
                    }
                    else if (modifyMe.charAt(i) == '\n') {
                        modifyMe.insert(i + 1, newlineIndentSpace);
                        i += indentLen;
                        lastSpaceIndex = i;
                    }
                    else {
                        // The space found becomes the line break itself, so wrapped lines do not
                        // start with a leading space.
                        modifyMe.setCharAt(i, '\n');
                        modifyMe.insert(i + 1, newlineIndentSpace);
                        i += indentLen;
                        lastSpaceIndex = i;
                    }

                    wordCounter = 0;
                }
            }

            depr_outWriter.print(modifyMe.toString());
        }
        else
            depr_outWriter.print(txt);

        if (doNewline)
            depr_outWriter.print("\n");

        depr_outWriter.flush();
    }

    /**
     * Prints the specified text to the console.
     * @param str the text to print
     */
    public void print(String str) {

        printImpl(str, 0);
    }

    /**
     * Prints a line of '-' characters the length of the console.
     */
    public void printHRule() {

        if (!accessibilityEnabled) {
            for (int i = 0; i < width; i++)
                out.print('-');

            out.println();
        }
    }

    private void printImpl(String data, int localIndent) {
        // The indent is the local indent plus the base indent, never negative. The wrap width is
        // the width minus that indent, at least 1.
        localIndent = Math.max(0, localIndent + baseIndent);
        String[] lines = parseLines(data, Math.max(1, width - localIndent));

        for (int ii = 0; ii < lines.length; ii++) {
            for (int jj = 0; jj < localIndent; jj++)
                out.print(' ');
            out.print(lines[ii]);

            // No newline follows the last line, so print and printIndented leave the cursor at the
            // end of the text; the printLine variants add it.
            if (ii < lines.length - 1)
                out.println();
        }
        out.flush();
    }

    /**
     * Prints the specified text to the console using the default indent level
     * of 3. This is implemented by determining the maximum number of
     * characters that can fit on a line, and breaking at word boundaries.
     * @param str the text to print
     */
    public void printIndented(String msg) {

        printImpl(msg, DEFAULT_INDENT);
    }

    /**
     * Prints the specified text to the console using the specified indent
     * level. This is implemented by determining the maximum number of
     * characters that can fit on a line, and breaking at word boundaries.
     * @param str the text to print
     * @param numSpaces indent level
     */
    public void printIndented(String msg, int localIndent) {

        printImpl(msg, localIndent);
    }

    /**
     * Prints the specified text to the console on its own line using the
     * default
     * indent level of 3. Text is parsed as described under
     * <b>printIndented</b>.
     * @param str the text to print
     * @see #printIndented
     */
    public void printIndentedLine(String msg) {

        printIndented(msg);
        printLine();
    }

    /**
     * Prints the specified text to the console on its own line using the
     * specified
     * indent level. Text is parsed as described under
     * <b>printIndented</b>.
     * @param str the text to print
     * @see #printIndented
     */
    public void printIndentedLine(String msg, int localIndent) {

        printIndented(msg, localIndent);
        printLine();
    }

    /**
     * Prints a blank (empty) line to the output stream of this object.
     */
    public void printLine() {

        out.println();
    }

    /**
     * Prints a line of text to the console.
     * @param str the text to print
     */
    public void printLine(String str) {

        printImpl(str, 0);
        printLine();
    }

    /**
     * Prints the specified number of blank lines to the output console.
     * @param numLines the number of blank lines to print.
     */
    public void printLines(int numLines) {

        for (int i = 0; i < numLines; i++)
            printLine();
    }

    /**
     * Prints a message by delegating to <b>printMessage(String, String)</b>.
     * @param message the message to print
     */
    public void printMessage(String message) {

        printMessage(message, LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDefaultMessagePrompt"));
    }

    /**
     * Prints a message.
     * @param message the message to print
     * @param nextPrompt the message to display at the bottom
     * @see TTYDisplay#printLines
     */
    public void printMessage(String message, String nextPrompt) {

        printLine(message);
        printLine();

        // Wait for the user before continuing.
        prompt("", nextPrompt);
    }

    private void printOptions(TTYPrompt prompt) {
        // Show the options, each with description (if any).

        String[] options = prompt.getOptions();

        for (int i = 0; i < options.length; i++) {
            // Options are numbered from 1 and indented one DEFAULT_INDENT past the prompt;
            // descriptions are indented a further step.
            printIndentedLine((i + 1) + ". " + options[i], prompt.getIndent() + DEFAULT_INDENT);

            String description = prompt.getOptionDescription(i);
            if (description.length() > 0) {
                printLine();
                printIndentedLine(description, prompt.getIndent() + DEFAULT_INDENT + DEFAULT_INDENT);
                printLine();
            }
        }
    }

    /**
     * Displays a page of empty lines, at the current indent level.
     */
    public void printPage() {

        printLines(pageLineCount);
    }

    /**
     * Displays blocks of text down the page, each block  being the length
     * specified by the <b>pageLineCount</b> property (the number of lines in a
     * page).
     */
    public void printPage(String txt) {

        int size = getPageLineCount();
        String[] lines = parseLines(txt, width);
        for (int i = 0; i < lines.length; i++) {
            // Pauses before every page after the first; a refusal from pauseToRead stops output
            // early.
            if ((i > 0) && ((i % size) == 0))
                if (!pauseToRead())
                    break;

            out.println(lines[i]);
        }
    }

    /**
     * Displays the specified table to the console.
     * @param table the table to print
     * @exception IllegalArgumentException invalid argument specified.
     */
    public void printTable(TTYTable table) {

        int[] colWidths = calcColWidths(table);

        for (int i = 0; i < table.getRowCount(); i++) {

            // Determine the number of rows required by each cell, using the
            // corresponding column width.
            Vector cellLines = new Vector();
            int maxCellLines = 1;

            for (int j = 0; j < table.getColCount(); j++) {

                String[] wrappedCell = parseLines(table.getValue(i, j), colWidths[j]);
                cellLines.addElement(wrappedCell);
                maxCellLines = Math.max(maxCellLines, wrappedCell.length);
            }

            for (int iLine = 0; iLine < maxCellLines; iLine++) {

                fill(table.getIndent() + baseIndent);

                for (int iCol = 0; iCol < cellLines.size(); iCol++) {

                    String[] line = (String[])cellLines.elementAt(iCol);
                    if (iCol > 0)
                        fill(table.getColSpacing());

                    if (iLine < line.length) {

                        // Print this one line.
                        out.print(line[iLine]);

                        // The last column is not padded, so trailing spaces are not written.
                        if (iCol < cellLines.size() - 1)
                            fill(colWidths[iCol] - line[iLine].length());
                    }
                    else
                        // Cell has no more line. Just fill with blanks up to width.
                        fill(colWidths[iCol]);
                } // for col
                out.println();
            } // for line
        } // for row
    }

    /**
     * Prompts the user for a value. This method continues to prompt until a
     * valid answer is provided.
     * @param promptObj prompt object
     * @return String response the user's input
     */
    public String prompt(TTYPrompt promptObj) {

        String questionMark = LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayQuestionMark");
        String promptValue;
        boolean valueOK = false;
        StringBuffer textToShow = new StringBuffer();

        textToShow.append(promptObj.getText());
        if (textToShow.length() > 0)
            textToShow.append(" ");

        if (promptObj.hasDefaultValue())
            textToShow.append("[" + promptObj.getDefaultValue() + "] ");

        if (promptObj.hasDescription()) {
            printIndentedLine(promptObj.getDescription(), promptObj.getIndent());
            printLine();
        }

        // If the user must only choose one of a set of options, show the options.

        if (promptObj.hasLegalOptions() && promptObj.getPromptForOptionIndex()) {
            printOptions(promptObj);
            printLine();
        }

        promptValue = null;

        while (!valueOK) {

            // Prompt the user for an input.

            printIndented(textToShow.toString(), promptObj.getIndent());

            try {
                promptValue = in.readLine();
                if (promptValue == null)
                    System.exit(-1);

                boolean requestHelp = promptValue.equals(questionMark);

                if (requestHelp) {
                    printLine();
                    if (promptObj.hasHelpText())
                        printIndentedLine(promptObj.getHelpText(), promptObj.getIndent());
                    else
                        printIndentedLine(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoHelp"), promptObj.getIndent());

                    printLine();
                    } else {
                        // Use the default value for an empty response.

                        if (promptValue.equals("") && promptObj.hasDefaultValue())
                            promptValue = promptObj.getDefaultValue();
                    }

                    // Validate the input.

                    if (!requestHelp) {
                        if (promptObj.hasLegalOptions())
                            valueOK = validateOptions(promptObj, promptValue);
                        else if (promptObj.hasMinMaxValues())
                            valueOK = validateMinMaxValues(promptObj, promptValue);
                        else
                            valueOK = true; // No criteria to check.
                    }
                }
            catch (IOException io) {
                System.err.println("Read exception: " + io);
                // A read failure ends the loop with an empty string, without validation.
                valueOK = true;
                promptValue = "";
            }
        }

        return promptValue;
    }

    /**
     * Prompts the user for a value by creating a <i>TTYPrompt</i> object.
     * @param str the text to display
     * @see com.installshield.util.TTYPrompt
     */
    public String prompt(String str) {

        return prompt(new TTYPrompt(str));
    }

    /**
     * Prompts the user for a value by creating a <i>TTYPrompt</i> object.
     * @param str the text to display
     * @param defaultValue the default value
     * @see com.installshield.util.TTYPrompt
     */
    public String prompt(String str, String defaultValue) {

        return prompt(new TTYPrompt(str, defaultValue));
    }

    /**
     * Prompts the user for a value by creating a <i>TTYPrompt</i> object.
     * @param str the text to display
     * @param defaultValue the default value
     * @param helpText the help text
     * @see com.installshield.util.TTYPrompt
     */
    public String prompt(String str, String defaultValue, String helpText) {

        return prompt(new TTYPrompt(str, defaultValue, helpText));
    }

    private static String promptForNextLine() {

        showNewline();
        String charQ = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayCharQ");
        String readText = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayReadText");
        String quitStr = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayQuit", new String[]{ charQ });
        String nextPrompt = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayContinue", new String[]{ readText });

        String answer = queryValue(nextPrompt, quitStr, "");

        showNewline();
        return answer;
    }

    /**
     * Prompts the user to enter an integer value.
     * @param promptObj the prompt object
     * @return the user's input, parsed as an integer
     * @see com.installshield.util.TTYPrompt
     */
    public int promptInt(TTYPrompt promptObj) {

        String promptValue = prompt(promptObj);
        try {
            return Integer.parseInt(promptValue);
        }
        catch (NumberFormatException e) {
            // A non-numeric answer yields -1; the caller cannot tell it apart from a real -1.
            return -1;
        }
    }

    /**
     * Prompts the user to enter an integer value.
     * @param text the text to display
     * @return the user's input, parsed as an integer
     */
    public int promptInt(String text) {

        // The default argument is Integer.MIN_VALUE, the same as the minimum, so any int is
        // accepted.
        return promptInt(text, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, "");
    }

    /**
     * Prompts the user to enter an integer value. The response is valid if it
     * falls within the specified min-max range.
     * @param text the text to display
     * @param def the default value
     * @param min the minimum acceptable value
     * @param max the maximum acceptable value
     * @return the user's input, parsed as an integer
     */
    public int promptInt(String text, int def, int min, int max) {

        return promptInt(text, def, min, max, "");
    }

    /**
     * Prompts the user to enter an integer value. The response is valid if it
     * falls within the specified min-max range.
     * @param text the text to display
     * @param def the default value
     * @param min the minimum acceptable value
     * @param max the maximum acceptable value
     * @param help the help string
     * @return the user's input, parsed as an integer
     */
    public int promptInt(String text, int def, int min, int max, String help) {

        TTYPrompt p = new TTYPrompt(text);
        p.setDefaultValue(def);
        p.setMinLegalValue(min);
        p.setMaxLegalValue(max);
        p.setHelpText(help);
        return promptInt(p);
    }

    /**
     * Prompts the user for a password. The typed text is hidden by a
     * background thread that keeps overwriting the input line while the
     * user types.
     * @return the user's input
     */
    public String promptPassword(String text) {

        // The constructor prints the caption right away, so it appears before the thread starts
        // overwriting input.
        PasswordThread spawn = new PasswordThread(this, text);

        spawn.start();

        // This reads through the reader set by setStreams, so input read ahead stays available to
        // later prompts; the echo masking uses the standard output stream.
        String s = "";

        try {
            // An IOException leaves the empty string as the result; the thread is still stopped
            // below.
            s = in.readLine();
        }
        catch (IOException e) {}
        spawn.stopPasswordThread();
        return s;
    }

    /**
     * Queries for a value. This method is implemented by calling the <b>queryValue</b> method
     * with an empty description.
     * @see TTYDisplay#queryValue(String, String)
     */
    public static String queryValue(String text) {

        return queryValue(text, "");
    }

    /**
     * Queries for an integer value. If this value must fall within a
     * specified range, then the query will continue until the user provides
     * a valid response.
     * @param text the text to display
     * @param def the default value
     * @param min the minimum acceptable value
     * @param max the maximum acceptable value
     * @param desc the description
     * @return the user's input, parsed as an integer
     * @see TTYDisplay#queryValue(String, int, int, int, String, int)
     */
    public static int queryValue(String text, int def, int min, int max, String desc) {

        return queryValue(text, def, min, max, desc, 0);
    }

    /**
     * Queries for an integer value. If this value must fall within a
     * specified range, then the query will continue until the user provides
     * a valid response.
     * @param text the text to display
     * @param def the default value
     * @param min the minimum acceptable value
     * @param max the maximum acceptable value
     * @param desc the description
     * @return the user's input, parsed as an integer
     */
    public static int queryValue(String text, int def, int min, int max, String desc, int indentAmount) {

        String respStr = "";

        // Loop will continue forever until the response is a number
        // within the min. and max. values
        while (true) {
            respStr = queryValue(text, String.valueOf(def), desc, indentAmount);

            try {
                int resp = Integer.parseInt(respStr);

                if (resp >= min && resp <= max)
                    return resp;
            }
            catch (NumberFormatException n) {}

            String minVal = String.valueOf(min);
            String maxVal = String.valueOf(max);

            showNewline();
            showText(resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayEnterValueRange", new String[] { minVal, maxVal }));
            showNewline();
        }
    }

    /*
     * Queries for a value.
     * @param text the text to display
     * @param desc the description
     * @return the user's input
     */
    public static String queryValue(String text, String desc) {

        return queryValue(text, resolveString("com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoDefault"), desc);
    }

    /**
     * Queries for a value.
     * @param text the text to display
     * @param def the default value
     * @param desc the description
     * @return the user's input
     */
    public static String queryValue(String text, String def, String desc) {

        return queryValue(text, def, desc, 0);
    }

    /**
     * Queries for a value.
     * @param text the text to display
     * @param def the default value
     * @param desc the description
     * @param indentAmount the indent level
     * @return the user's input
     */
    public static String queryValue(String text, String def, String desc, int indentAmount) {

        String answer = "";
        String NO_HELP = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoHelp");
        String QM = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayQuestionMark");
        String NO_DEFAULT = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplayNoDefault");

        if (desc == null)
            desc = NO_HELP;
        else if (desc.length() > 0) {
            showNewline();
            prettyPrintText(desc, true, indentAmount);
            showNewline();
        }

        String qmStr = QM;

        if (def == null)
            def = "";

        while (true) {
            // Form query string
            String query = "";

            // An empty default shows " []". The NO_DEFAULT marker shows no bracket and makes an
            // empty answer be returned as typed rather than replaced.
            if (def.equals(""))
                query = " []";
            else if (!def.equals(NO_DEFAULT))
                query = " [" + def + "]";

            // A trailing question mark or colon is moved after the default bracket, so the prompt
            // reads "text [def]? ".
            if (text.trim().endsWith(qmStr)) {
                text = text.trim().substring(0, text.trim().length() - 1);
                query += "? ";
            }
            else if (text.trim().endsWith(":")) {
                text = text.trim().substring(0, text.trim().length() - 1);
                query += ": ";
            }
            else if (!query.equals(""))
                query += " ";

            prettyPrintText(text + query, false, DEFAULT_INDENT + indentAmount);

            try {
                answer = depr_inReader.readLine();
                // End of input exits the JVM with status -1 instead of returning.
                if (answer == null)
                    System.exit(-1);

                if (answer.equals(qmStr)) {
                    if (desc.length() > 0) {
                        showNewline();
                        prettyPrintText(desc, true, indentAmount);
                        showNewline();
                    }
                }
                else if (answer.equals("") && !def.equals(NO_DEFAULT)) {
                    answer = def;
                    break;
                }
                else
                    break;
            }
            catch (IOException e) {
                System.err.println("Read exception: " + e);
                // A read failure returns null, not an empty string.
                answer = null;
                break;
            }
        }

        return answer;
    }

    /**
     * Queries for an index into the specified set of options.
     * @param text the text to display
     * @param header optional informational header text to display before options.
     * @param options array of options
     * @param minRes the minimum acceptable value
     * @param maxRes the maximum acceptable value
     * @param def the default value
     * @param desc the description
     * @param indent the indent level (spaces)
     * @return the user's response
     */
    public static int queryValue(String text, String header, String[] options, int minRes, int maxRes, int def, String desc, int indent) {

        showNewline();

        if (desc != null && desc.length() > 0) {
            showText(desc);
            showNewline();
        }

        if (header != null && !header.equals("")) {
            showText(header);
            showNewline();
        }

        for (int i = 0; i < options.length; i++)
            showText((i + 1) + ". " + options[i], indent);

        showNewline();

        return queryValue(text, def, minRes, maxRes, desc, indent);
    }

    /**
     * Queries for an index into the specified set of options.
     * @param text text the text to display
     * @param header optional informational header text to display before options.
     * @param options array of options
     * @param defaultValue the index into the array
     * @param desc the description
     * @return the user's response
     */
    public static int queryValue(String text, String header, String[] options, int defaultValue, String desc) {

        showNewline();

        if (desc != null && desc.length() > 0) {
            showText(desc);
            showNewline();
        }

        if (header != null && !header.equals("")) {
            showText(header);
            showNewline();
        }

        for (int i = 0; i < options.length; i++)
            showText((i + 1) + ". " + options[i]);

        showNewline();

        // Add 1 to default since the used will be allowed to select 1-N.
        int result = queryValue(text, defaultValue + 1, 1, options.length, desc);

        return result - 1;
    }

    /**
     * Queries for a value
     * @param text the text to display
     * @param defaultValue the default value
     * @param selections the selections
     * @param desc the description
     * @return the user's input
     */
    public static String queryValue(String text, String defaultValue, String[] selections, String desc) {

        return queryValue(text, defaultValue, selections, true, desc);
    }

    /**
     * Queries for a value. This method calls <b>queryValue(String,
     * String)</b> repeatedly until the user enters a response that is
     * present in the specified selctions array.
     * @param text the text to display
     * @param defaultValue the default value
     * @param selections the selections
     * @param desc the description
     * @return the user's input
     */
    public static String queryValue(String text, String defaultValue, String[] selections, boolean ignoreCase, String desc) {

        String ans = "";
        boolean valueOK = false;

        while (!valueOK) {
            ans = queryValue(text, defaultValue, desc);

            // A single selection is returned whatever was typed.
            if (selections.length == 1)
                return selections[0];

            for (int i = 0; i < selections.length; i++)
                if (ignoreCase ? ans.equalsIgnoreCase(selections[i]) : ans.equals(selections[i]))
                    return selections[i];

            String opt1 = "";

            // All choices but the last are listed in opt1 and the last in opt2, so the message
            // reads as a list ending with "or"-style wording. This needs at least two selections,
            // which the check above ensures.
            for (int j = 0; j < selections.length - 2; j++)
                opt1 += "'" + selections[j] + "' ";

            opt1 = opt1 + "'" + selections[selections.length - 2] + "'";

            String opt2 = "'" + selections[selections.length - 1] + "'";
            String errorText = resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDisplaySelectChoice", new String[]{opt1, opt2 });
            showNewline();
            showText(errorText);
            showNewline();
        }

        // Should never get here.
        return ans;
    }

    /**
     * Queries for an index into the specified set of options and its corresponding description.
     * @param text the text to display
     * @param header optional informational header text to display before options.
     * @param options array of options
     * @param descriptions array of descriptions corresponding to the options
     * @param def the index into the array
     * @return the user's response
     */
    public static int queryValue(String text, String header, String[] options, String[] descriptions, int def) {

        showNewline();

        if (header != null && !header.equals("")) {
            showText(header);
            showNewline();
        }
        for (int i = 0; i < options.length; i++) {

            showText((i + 1) + ". " + options[i]);
            showText(descriptions[i], 6);
            showNewline();
        }

        showNewline();

        // Add 1 to default since the used will be allowed to select 1-N.
        int result = queryValue(text, def + 1, 1, options.length, "");

        return result - 1;
    }

    private static String resolveString (String bundle, String key) {

        return LocalizedStringResolver.resolve (bundle, key);
    }

    private static String resolveString (String bundle, String key, String[] args) {

        return LocalizedStringResolver.resolve (bundle, key, args);
    }

    /**
     * Enables or disables accessiblity support. If this is set to <i>true</i>,
     * then the behavior of the <b>printHRule</b>
     * method is changed so that hyphens ('-') are not displayed. This feature
     * was added to prevent screenreaders from announcing such tokens.
     * @param enable flag indicating accessiblity support.
     * @see #printHRule
     */
    public void setAccessibilityEnabled(boolean enable) {

        accessibilityEnabled = enable;
    }

    /**
     * Sets the base indent used with tables and text display.
     **/
    public void setBaseIndent(int indent) {

        if (indent < 0)
            throw new IllegalArgumentException("indent cannot be negative");

        baseIndent = indent;
    }

    /**
     * Sets the console width. This width is used to determine how many
     * characeters can be printed on a line.
     * @param consoleWidth the width
     */
    public static void setConsoleWidth(int consoleWidth) {

        depr_consoleWidth = consoleWidth;
    }

    /**
     * Sets the number of lines to display when the <b>printPage</b> method is
     * called.
     * @param lines number of lines to display in page.
     * @see #printPage
     */
    public void setPageLineCount(int lines) {

        pageLineCount = lines;
    }

    /**
     * Sets the I/O streams to use.
     * @param in the input stream
     * @param out the output stream
     */
    public void setStreams(InputStream in, OutputStream out) {

        // Wraps the given streams. The reader buffers input, so any other reader on the same
        // stream may miss bytes this one has already read.
        this.out = new PrintWriter(out, true);
        this.in = new BufferedReader(new InputStreamReader(in));
    }

    /**
     * Sets the output stream width. This width is used to determine how many
     * characeters can be printed on a line.
     * @param width the width
     * @exception IllegalArgumentException invalid width specified. Must be at
     * least
     * 1.
     */
    public void setWidth(int width) {

        // Widths below 1 are rejected so the wrapping math always has a positive width.
        if (width < 1)
            throw new IllegalArgumentException("width must be greater or equal to 1");

        this.width = width;
    }

    /**
     * Shows the horizontal rule of the specified console width, by printing a
     * line of
     * '-' characters, without
     * the 'extra' functionality built into <b>showText</b>.
     */
    public static void showHrule() {

        // Reads the static accessibility flag, which is separate from the instance flag used by
        // printHRule.
        if (!accessbilityEnabled()) {
            StringBuffer rule = new StringBuffer(depr_consoleWidth);

            for (int i = 0; i < depr_consoleWidth; i++)
                rule.append('-');

            rule.append("\n");

            depr_outWriter.print(rule.toString());
        }
    }

    /**
     * Shows a message to the user. This involves printing the message and
     * waiting for the user to press continue before proceeding.
     * @param message the text to display
     * @see TTYDisplay#showMessage(String, String)
     */
    public void showMessage(String message) {

        showMessage(message, resolveString ("com.installshield.wizard.i18n.WizardResources", "ttyDefaultMessagePrompt"));
    }

    /**
     * Prints a message.
     * @param message the message to print
     * @param nextPrompt the message to display at the bottom
     * @see TTYDisplay#printLines
     */
    public void showMessage(String message, String nextPrompt) {

        showNewline();
        showText(message);
        showNewline();
        queryValue(nextPrompt);
    }

    /**
     * Writes &quot;\n&quot; to the output stream.
     */
    public static void showNewline() {

        // Printing empty text with a newline flushes the writer, which a bare print("\n") would
        // not.
        prettyPrintText("", true, 0);
    }

    /**
     * Shows the specified text.
     * @param txt the text to print
     */
    public static void showText(String txt) {

        showText(txt, 0);
    }

    /**
     * Shows the specified text using the specified indent level.
     * @param txt the text to show
     * @param indentLevel the indent level
     */
    public static void showText(String txt, int indentLevel) {

        prettyPrintText(txt, true, indentLevel);
    }

    private boolean validateMinMaxValues(TTYPrompt prompt, String resp) {

        // Validate response.

        try {
            int n = Integer.parseInt(resp);

            if (n < prompt.getMinLegalValue() || n > prompt.getMaxLegalValue()) {
                printLine();
                printIndentedLine(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayEnterValueRange", new String[] { String.valueOf(prompt.getMinLegalValue()), String.valueOf(prompt.getMaxLegalValue()) }), prompt.getIndent());
                printLine();
                return false;
            }
            else
                return true;
        }
        catch (NumberFormatException e) {
            printLine();
            printIndentedLine(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayEnterValueRange", new String[] { String.valueOf(prompt.getMinLegalValue()), String.valueOf(prompt.getMaxLegalValue()) }), prompt.getIndent());
            printLine();
            return false;
        }
    }

    private boolean validateOptions(TTYPrompt prompt, String resp) {

        // Validate the response.

        String[] options = prompt.getOptions();

        if (prompt.getPromptForOptionIndex()) {
            // Math.min and Math.max only widen the 1..options.length range: a minimum above 1 or a
            // maximum below the option count has no effect.
            int minIndex = prompt.hasMinLegalValue() ? Math.min(1, prompt.getMinLegalValue()) : 1;
            int maxIndex = prompt.hasMaxLegalValue() ? Math.max(options.length, prompt.getMaxLegalValue()) : options.length;

            // User should have entered a number.

            try {
                int n = Integer.parseInt(resp);
                if (n < minIndex || n > maxIndex) {
                    printLine();
                    printIndentedLine(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayEnterValueRange", new String[] { String.valueOf(minIndex), String.valueOf(maxIndex) }), prompt.getIndent());
                    printLine();
                    return false;
                }

                return true;
            }
            catch (NumberFormatException e) {
                printLine();
                printIndentedLine(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplayEnterValueRange", new String[] { String.valueOf(minIndex), String.valueOf(maxIndex) }), prompt.getIndent());
                printLine();
                return false;
            }
        }

        // Else try to match the user's response.

        for (int i = 0; i < options.length; i++) {

            if ((prompt.getIgnoreCase() && resp.equalsIgnoreCase(options[i])) || (!prompt.getIgnoreCase() && resp.equals(options[i])))
                return true;
        }

        StringBuffer buf = new StringBuffer();

        // Display "'one' 'two' 'three' 'four' 'five'".

        for (int i = 0; i < (options.length - 1); i++) {

            if (buf.length() > 0)
                buf.append(' ');

            buf.append("'" + options[i] + "'");
        }

        // options must not be empty here, or the index becomes -1.
        String last = "'" + options[options.length - 1] + "'";
        printLine();
        printIndentedLine(LocalizedStringResolver.resolve("com.installshield.wizard.i18n.WizardResources", "ttyDisplaySelectChoice", new String[] { buf.toString(), last }), prompt.getIndent());
        printLine();
        return false;
    }

    // -----------------------------------------------------------------------

    private static class PasswordThread extends Thread {
        private final TTYDisplay display;
        private volatile boolean running = true;
        private String caption = "";

        public PasswordThread(TTYDisplay display, String caption) {

            this.display = display;
            this.caption = caption;
            System.out.print(this.caption + " ");
        }

        /**
         * isRunning and setRunning synchronize, but run and stopPasswordThread touch the flag
         * without a lock.
         */
        public synchronized boolean isRunning() {

            return running;
        }

        /**
         * The loop runs until stopPasswordThread clears the flag; each pass prints a backspace and
         * a space so that the typed character under the cursor is overwritten about once per
         * millisecond.
         */
        public void run() {

            // The flag is raised when the object is built, so a stop requested before the thread
            // starts is kept.

            while (running) {
                System.out.print("\b ");

                try {
                    Thread.sleep(1);
                }
                catch (InterruptedException ie) {}
            }
            return;
        }

        public synchronized void setRunning() {

            running = true;
        }

        /**
         * Clearing the flag ends the overwrite loop in run after its current pass; promptPassword
         * calls this once readLine returns.
         */
        public void stopPasswordThread() {

            running = false;
        }
    }

}
