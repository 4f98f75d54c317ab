/*
 * Models the question list that QuestionActivity parses from its asset: questions keyed by string
 * ID, each with options that hold button text, the ID of the next question and a planet number.
 * QuestionActivity walks it from getData().get(0) onward.
 */
package com.pritatec.StartParty.data;

import java.util.List;

/**
 * The planet questions, each with options that lead to a next question or a planet.
 */
public class QuestionListResult {
    private int code;
    private String message;
    /**
     * Null until setData. getData returns this same list, and QuestionActivity needs it to be
     * non-empty to show its first question.
     */
    private List<Question> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Question> getData() {
        return data;
    }

    public void setData(List<Question> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "QuestionListResult{" + "code=" + code + ", " + "message=" + message + ", " + "data=" + data + "}";
    }

    public static class Question {
        /**
         * Compared with String.valueOf(nextQuestion), so the ID "3" is found by 3, while "03" is
         * never found.
         */
        private String ID;
        private String question;
        /**
         * Each entry becomes one button, in list order.
         */
        private List<QuestionOption> options;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public List<QuestionOption> getOptions() {
            return options;
        }

        public void setOptions(List<QuestionOption> options) {
            this.options = options;
        }

        @Override
        public String toString() {
            return "Question{" + "ID=" + ID + ", " + "question=" + question + ", " + "options=" + options + "}";
        }

        public static class QuestionOption {
            /**
             * An int that is 0 when never set; a value that matches no question ID ends the
             * questionnaire.
             */
            private int nextQuestion;
            /**
             * QuestionActivity sends this as the answer once no next question matches.
             */
            private int relatePlanet;
            /**
             * Shown as the option's button text.
             */
            private String option;

            public int getNextQuestion() {
                return nextQuestion;
            }

            public void setNextQuestion(int nextQuestion) {
                this.nextQuestion = nextQuestion;
            }

            public int getRelatePlanet() {
                return relatePlanet;
            }

            public void setRelatePlanet(int relatePlanet) {
                this.relatePlanet = relatePlanet;
            }

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            @Override
            public String toString() {
                return "QuestionOption{" + "nextQuestion=" + nextQuestion + ", " + "relatePlanet=" + relatePlanet + ", " + "option=" + option + "}";
            }
        }
    }
}
