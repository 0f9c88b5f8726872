/*
 * A read-only holder for a test result: its fields have no setters or constructor, so they only
 * get values from whatever builds it from JSON. Callers walk from the response to TestDetail to
 * each ExamItem through getters, and every getter returns its field as stored.
 */
package com.tortelin.model;

import java.util.List;

/**
 * A child's test of a reading (p/clz/to_student_task_anser_result.json) as the older screens read
 * it, through getters: the book, the score and each question with its options, the right answer
 * and the child's.
 */
public class TestDetailResponse {
    /**
     * The server's result code; this class does not interpret it.
     */
    private int code;
    private TestDetail data;

    public int getCode() {
        return code;
    }

    public TestDetail getData() {
        return data;
    }

    public static class TestDetail {
        private String bookName;
        private int taskScore;
        /**
         * Null when the JSON carries no exam list, so callers must check before iterating.
         */
        private List<ExamItem> examList;

        public String getBookName() {
            return bookName;
        }

        public int getTaskScore() {
            return taskScore;
        }

        public List<ExamItem> getExamList() {
            return examList;
        }

        /**
         * Every answer and option is a plain string exactly as the server sent it, so comparing
         * correctAnswer with studentAnswer is left to the screens.
         */
        public static class ExamItem {
            /** "1" question-answer, "2" true/false, "3" single choice, "4" multiple choice. */
            private String typeName;
            /** The level, "1" to "5". */
            private String testTypeName;
            private String content;
            private String correctAnswer;
            private String studentAnswer;
            /**
             * Seven fixed option slots, A to G; any slot the JSON does not fill stays null, so a
             * getter can return null.
             */
            private String optionA, optionB, optionC, optionD, optionE, optionF, optionG;

            public String getTypeName() {
                return typeName;
            }

            public String getTestTypeName() {
                return testTypeName;
            }

            public String getContent() {
                return content;
            }

            public String getCorrectAnswer() {
                return correctAnswer;
            }

            public String getStudentAnswer() {
                return studentAnswer;
            }

            public String getOptionA() {
                return optionA;
            }

            public String getOptionB() {
                return optionB;
            }

            public String getOptionC() {
                return optionC;
            }

            public String getOptionD() {
                return optionD;
            }

            public String getOptionE() {
                return optionE;
            }

            public String getOptionF() {
                return optionF;
            }

            public String getOptionG() {
                return optionG;
            }
        }
    }
}
