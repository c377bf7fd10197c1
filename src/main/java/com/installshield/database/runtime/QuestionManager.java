package com.installshield.database.runtime;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.designtime.ISContainerDef;
import com.installshield.database.designtime.ISQuestionDef;
import com.installshield.database.designtime.ISQuestionPanelDef;
import com.installshield.util.FileUtils;
import com.installshield.util.condition.ConditionEvaluator;
import com.installshield.util.condition.InvalidConditionException;
import com.installshield.wizard.Wizard;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tracks which panel each question was first shown on, so that help only lists a question on the
 * panel that displayed it, or anywhere if it has not been displayed yet.
 */
public class QuestionManager {
	/**
	 * Keyed by question UID. A later put for the same UID replaces the panel, so the most recent
	 * display wins.
	 */
	Hashtable displayedQuestions = new Hashtable();
	private Wizard wizard;
	
	public QuestionManager(Wizard wizard){
		this.wizard = wizard;
	}
	public void addDiaplayedQuestion(ISQuestionDef question){
		displayedQuestions.put(question.getUID(), question.getPanel());
	}

	/** createQuestionHelp
	*
	* <pre>
	*	This method will create the question specific help based
	*	on the panel the user is in.
	* </pre>
	*/
	public String createQuestionHelp(ISQuestionPanelDef currentPanel){
		// An empty result string, not "<html></html>", is returned when no question passes, which
		// lets callers test for help with a length check.
		StringBuffer bodyHelp = new StringBuffer();
		String startHelp = "";
		ISQuestionDef[] questions = getAvailableQuestions(currentPanel);
		//construct the HTML help.
		if(questions.length > 0){
			bodyHelp.append("<html>");
				String htmlResourceName = "";
				for(int i=0;i < questions.length;i++){
					htmlResourceName = wizard.getHelpResourceLocation();
					String questionHelpPath = questions[i].getHelp();
					questionHelpPath = wizard.getServices().resolveString(questionHelpPath);
					String questionHelpText = null;
				
					// The fragment between <body> and </body> is kept. If there is no </body>, the
					// fragment runs up to </html>. A file with neither closing tag, or a null
					// read, adds nothing.
					questionHelpText = FileUtils.readTextFromFile(CoreFileUtils.createFileName(htmlResourceName,questionHelpPath), null);
					int startIndex = 0;
					
					if(questionHelpText != null && questionHelpText.toLowerCase().indexOf("<body>") >= 0){
						// The offset 6 is the length of "<body>", so for "<html><body>Hi</body>"
						// the copy starts at index 12 and yields "Hi".
						startIndex = questionHelpText.toLowerCase().indexOf("<body>")+6;
					}
					if(questionHelpText!=null && questionHelpText.toLowerCase().indexOf("</body>") >= 0){
						bodyHelp.append(questionHelpText.substring(startIndex,questionHelpText.toLowerCase().indexOf("</body>")));
						bodyHelp.append("<br>");
					}
					else if(questionHelpText!=null && questionHelpText.toLowerCase().indexOf("</html>") >= 0){
						bodyHelp.append(questionHelpText.substring(startIndex,questionHelpText.toLowerCase().indexOf("</html>")));
						bodyHelp.append("<br>");
					}
				}//end for(int i=0; i < questions.length;i++){
			bodyHelp.append("</html>");
		}//end if(questions.length > 0)
		return bodyHelp.toString();
	}
	/**
	 * An empty or blank condition counts as met. A malformed condition also counts as met, because
	 * result keeps its initial true when the evaluator throws.
	 */
	private boolean evaluateCondition(String condition) {
		boolean result = true;
		String resolvedString = wizard.getServices().resolveString( condition );
		try{
			if(resolvedString == null || resolvedString.trim().equals( "" ) )
				result = true;
			else
				result = ConditionEvaluator.evaluate( resolvedString );
		} catch(InvalidConditionException e){
			e.printStackTrace();
		}
		return result;
	}
	/** getAvailableQuestions
	*
	* <pre>
	*   This method will take the current panel and it's questions, looking at
	*   the question's conditions, and see if it should be included in populating
	*   the help panel
	* </pre>
	*/
	public ISQuestionDef[] getAvailableQuestions(ISQuestionPanelDef ispanel){
		//put all that pass in the vector and send back an array
		//of that size.
		Vector v = new Vector();
		ISQuestionDef[] questions = ispanel.getQuestions();
		for(int i=0;i < questions.length;i++){
			if(isQuestionAvailable(questions[i], ispanel)){
				v.add(questions[i]);
			}
		}
		// The order of the panel's questions is kept, so help text appears in panel order.
		return (ISQuestionDef[])v.toArray(new ISQuestionDef[v.size()]);
	}
	/** getQuestionDisplayParent
	*
	* <pre>
	*   returns the panel the question was displayed in.  This situation is needed
	*   when the help is requested and the question should appear in it's original
	*   panel.
	* </pre>
	*/
	public ISQuestionPanelDef getQuestionDisplayParent(ISQuestionDef question){
		return ((ISQuestionPanelDef)displayedQuestions.get(question.getUID()));
	}
	/** isQuestionAvailable
	*
	* <pre>
	*   This method will check to see if this question has been shown and the condition
	*   for the question is satisfied as well.
	* </pre>
	*/
	private boolean isQuestionAvailable(ISQuestionDef q, ISQuestionPanelDef ispanel){
		// A question displayed on some other panel is excluded here even if its condition holds.
		boolean isAvail=false;
		ISContainerDef questionParent = getQuestionDisplayParent(q);

		//Evaluate condition
		boolean conditionMet = evaluateCondition( q.getCondition() );

		if(questionParent == null){
			isAvail = conditionMet;
		}
		else{
			if(questionParent.equals(ispanel))
				isAvail = conditionMet;
		}
		return isAvail;
	}

}
