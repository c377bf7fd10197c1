/*
 * Creates, lists and deletes question definitions. Each question is stored as a Dialog row linked
 * to the panel's frame, to the panel itself, and to a QuestionProperties row that carries a new
 * UID. createQuestion inserts these rows one after another without a transaction, while
 * deleteQuestion wraps the removal in one. getQuestions rebuilds question objects from the mapping
 * table on each call, so they hold only ids and a link back to this panel.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.util.UID;

public class ISQuestionPanelDef extends ISPanelDef {

    private static class SQL extends ISTableConst {
        private static final String CREATE_QUESTION = "INSERT INTO Dialog (DialogId, Name, Class, Width, Height) VALUES (?,?,?,?,?)";
        private static final String CREAT_QUESTION_MAPPING = "INSERT INTO PanelFrameMapping (PanelId_, FrameId_) VALUES (?,?)";
        private static final String DELETE_QUESTION_PANEL_MAPPING = "DELETE  FROM QuestionPanelMapping WHERE QuestionID_=? ";
        private static final String DELETE_QUESTION_FRAME_MAPPING = "DELETE  FROM PanelFrameMapping WHERE PanelId_=? ";
        private static final String DELETE_CONSOLE_CLASS_MAPPING = "DELETE  FROM DialogConsoleEventClassMapping WHERE DialogId_=? ";
        private static final String DELETE_SILENT_CLASS_MAPPING = "DELETE  FROM DialogSilentEventClassMapping WHERE DialogId_=? ";
        private static final String DELETE_EVENT_CLASS_MAPPING = "DELETE  FROM DialogSwingEventClassMapping WHERE DialogId_=? ";
        private static final String DELETE_BUILT_QUESTIONS = "DELETE  FROM BuiltDialogTable WHERE DialogName_=? ";
        private static final String DELETE_EVENTS = "DELETE  FROM DialogEvent WHERE DialogId_=? ";
        private static final String DELETE_QUESTION = "DELETE  FROM Dialog WHERE DialogId=? ";
        private static final String CREAT_QUESTION_PANEL_MAPPING = "INSERT INTO QuestionPanelMapping (QuestionID_, QuestionPanelID_) VALUES (?,?)";
        private static final String GET_QUESTIONS = "SELECT QuestionID_ FROM QuestionPanelMapping WHERE QuestionPanelID_=? ";
        private static final String ADD_QUESTION_PROPERTIES = "INSERT INTO QuestionProperties (QuestionId_, Question_UId) VALUES (?,?)";
        private static final String DELETE_QUESTION_PROPERTIES = "DELETE  FROM QuestionProperties WHERE QuestionId_=? ";
    }


    public static final String QUERY_ENTER_EVENT = "queryEnter";
    public static final String QUERY_EXIT_EVENT = "queryExit";
    public static final String INIT_UI_EVENT = "initializeUI";
    public static final String CONSOLE_INTERACTION_EVENT = "consoleInteraction";
    public static final String SILENT_EXECUTE_EVENT = "silentExecute";
    public static final String GENERATE_OPTIONS_ENTRIES_EVENT = "generateOptionsEntries";
    /**
     * Frame that each new question is mapped to; it must be non-null before createQuestion is
     * called.
     */
    private ISFrameDef iuFrame = null;

    public ISQuestionPanelDef(ConnectionDef connectionDef, int id, ISFrameDef frame) {
        super(connectionDef, id, frame);
        this.iuFrame = frame;
    }

    public ISQuestionDef createQuestion() {

        // Id, name and UID are chosen before any insert so that every row written below shares
        // them.
        int id = this.newIntId("Dialog", "DialogId", 1);
        // UID for the new question
        String uid = UID.createUIDAsString();

        String name = this.newStringId("Dialog", "Name", "Question");
        this.newStringId("Dialog", "Title", "Question");

        // The Dialog row is written first and the mapping rows use its id; the class column is the
        // fixed string "Question", and the size comes from the ISQuestionDef defaults.
        this.update(SQL.CREATE_QUESTION,
                    this.pack(id, name, "Question", ISQuestionDef.DEFAULT_WIDTH, ISQuestionDef.DEFAULT_HEIGHT));

        this.update(SQL.CREAT_QUESTION_MAPPING,
                    this.pack(id, this.iuFrame.getId()));

        ISQuestionDef q = new ISQuestionDef(this.getConnectionDef(), id, this);
        // Links the question to this panel so that getQuestions can find it later.
        this.update(SQL.CREAT_QUESTION_PANEL_MAPPING, this.pack(q.getId(), this.getId()));
        // add the question in QuestionProperties.
    	this.update(SQL.ADD_QUESTION_PROPERTIES, this.pack(q.getId(), uid));

        return q;
    }

    public void deleteQuestion(ISQuestionDef question) {
        // Removal runs inside one transaction so that all the deletes commit together.
        this.beginTransaction();
        this.removeQuestion(question);
        this.commitTransaction();
    }

    public ISQuestionDef[] getQuestions() {
        // The array follows the order the query returns and is empty when the panel has no
        // questions.
        Integer[] ids = this.queryIntegers(SQL.GET_QUESTIONS, this.pack(this.getId()));
        ISQuestionDef[] qs = new ISQuestionDef[ids.length];
        for (int i = 0; i < qs.length; i++) {
            qs[i] = new ISQuestionDef(this.getConnectionDef(), ids[i], this);
        }
        return qs;
    }

    protected Object[] pack(int id, String name, String clazz, String width, String height) {
        // Packs the five Dialog insert values in column order, wrapping the int id as an object.
        return new Object[]{this.wrap(id), name, clazz, width, height};
    }

    private void removeQuestion(ISQuestionDef question) {
        // Each control is removed from the question before the question's own rows are deleted.
        ISControlDef[] controls = question.getControls();

        for (int i = 0; i < controls.length; i++) {
            question.removeControl(controls[i]);
        }

        // The same single-id argument array is reused for every delete keyed by the question's id.
        Object[] args = this.pack(question.getId());

        this.update(SQL.DELETE_QUESTION_PANEL_MAPPING, args);
        // Deletes PanelFrameMapping rows where the question's id is on the panel side.
        this.update(SQL.DELETE_QUESTION_FRAME_MAPPING, args);
        this.update(SQL.DELETE_CONSOLE_CLASS_MAPPING, args);
        this.update(SQL.DELETE_SILENT_CLASS_MAPPING, args);
        this.update(SQL.DELETE_EVENT_CLASS_MAPPING, args);
        // Built-dialog rows are keyed by the question's name rather than its id.
        this.update(SQL.DELETE_BUILT_QUESTIONS, this.pack(question.getName()));
        this.update(SQL.DELETE_EVENTS, args);
        this.update(SQL.DELETE_QUESTION, args);
        // Remove the QuestionProperties
        this.update(SQL.DELETE_QUESTION_PROPERTIES, args);
    }
}
