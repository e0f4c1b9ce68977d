package com.lorverio.ivitalsdk.model;

/**
 * One follow-up question with its answer (-1 none yet, 0 no, 1 yes) and notes.
 */
public class QuestionsModel {

    String question;
    int answer;
    String notes = "";

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
