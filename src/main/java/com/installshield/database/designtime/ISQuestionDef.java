/*
 * A question is a container whose text properties (help HTML, UID, condition and comments) live in
 * a QuestionProperties row keyed by its id. Each getter and setter reads or writes one column of
 * that row through SQL on every call. The owning question panel is passed in at construction and
 * is the route to the frame.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

public class ISQuestionDef extends ISContainerDef {
    public static final String QUERY_ENTER_EVENT = "queryEnter";
    public static final String QUERY_EXIT_EVENT = "queryExit";
    public static final String INIT_UI_EVENT = "initializeUI";
    public static final String CONSOLE_INTERACTION_EVENT = "consoleInteraction";
    public static final String SILENT_EXECUTE_EVENT = "silentExecute";
    public static final String GENERATE_OPTIONS_ENTRIES_EVENT = "generateOptionsEntries";
    /**
     * Owning panel set by the constructor; getIUFrame needs it to be non-null.
     */
    private ISQuestionPanelDef qPanel = null;
    /**
     * Default size strings that ISQuestionPanelDef uses when it inserts a new Dialog row for a
     * question.
     */
    static final String DEFAULT_WIDTH = "300";
    static final String DEFAULT_HEIGHT = "50";

    private static class SQL extends ISTableConst {
        private static final String GET_QUESTION_PANEL =     "SELECT QuestionPanelID_ FROM QuestionPanelMapping WHERE QuestionID_=? ";
        private static final String GET_QUESTION_HTML =      "SELECT HTML_Help FROM QuestionProperties WHERE QuestionId_=? ";
        private static final String GET_QUESTION_UID =       "SELECT Question_UId FROM QuestionProperties WHERE QuestionId_=? ";
        private static final String SET_QUESTION_HTML =      "UPDATE QuestionProperties SET HTML_Help=?  WHERE QuestionId_=? ";
        private static final String SET_QUESTION_UID =       "UPDATE QuestionProperties SET Question_UId=?  WHERE QuestionId_=? ";
        private static final String GET_QUESTION_CONDITION = "SELECT Condition FROM QuestionProperties WHERE QuestionId_=? ";
        private static final String SET_QUESTION_CONDITION = "UPDATE QuestionProperties SET Condition=?  WHERE QuestionId_=? ";
        private static final String GET_QUESTION_COMMENTS =  "SELECT Comments FROM QuestionProperties WHERE QuestionId_=? ";
        private static final String SET_QUESTION_COMMENTS =  "UPDATE QuestionProperties SET Comments=?  WHERE QuestionId_=? ";
    }


    public ISQuestionDef(ConnectionDef connectionDef, int id, ISQuestionPanelDef parentPanel) {
        super(connectionDef, id);
        this.qPanel = parentPanel;
    }

    public String getComments() {
        // Reads one column of the QuestionProperties row that ISQuestionPanelDef.createQuestion
        // inserts for this id.
        return this.queryString(SQL.GET_QUESTION_COMMENTS, this.pack(this.getId()));
    }

    public String getCondition() {
        return this.queryString(SQL.GET_QUESTION_CONDITION, this.pack(this.getId()));
    }

    public String getHelp() {
        return this.queryString(SQL.GET_QUESTION_HTML, this.pack(this.getId()));
    }

    public ISFrameDef getIUFrame() {
        // Reaches the frame through the owning panel rather than holding one itself.
        return getPanel().getIUFrame();
    }

    public ISQuestionPanelDef getPanel() {
        return this.qPanel;
    }

	/**
	 * @return the UID of this question
	 */
	public String getUID() {
		return this.queryString(SQL.GET_QUESTION_UID, this.pack(this.getId()));
	}

	public void setComments(String comments) {
         // Updates the existing row only; when no QuestionProperties row matches this id, the SQL
         // UPDATE changes nothing.
         this.update(SQL.SET_QUESTION_COMMENTS, this.pack(comments, getId()));
    }

    public void setCondition(String condition) {
         this.update(SQL.SET_QUESTION_CONDITION, this.pack(condition, this.getId()));
    }

    public void setHelp(String help) {
         this.update(SQL.SET_QUESTION_HTML, this.pack(help, this.getId()));
    }

	public void setUID(String uid) {
		this.update(SQL.SET_QUESTION_UID, this.pack(uid, this.getId()));
	}
}
