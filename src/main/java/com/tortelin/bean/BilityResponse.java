/*
 * A plain holder for a code, message and data response, written with private fields and
 * getter/setter pairs rather than by extending ResponseBase like the other beans. Its data pairs a
 * StuMapBean, which holds two objects with the same five integer scores, with a list of
 * per-student rows. Each row carries those five scores under camelCase names, plus a name and a
 * student id. No method does more than read or write one field.
 */
package com.tortelin.bean;

import java.util.List;

public class BilityResponse {

    /**
     * code, data and message are declared here directly, so this type is not a ResponseBase and
     * cannot be passed where one is expected.
     */
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Top level of the payload: stuMap holds the two grouped score sets and list holds the rows.
     * Either field stays null until it is set.
     */
    public static class DataBean {

        private StuMapBean stuMap;
        private List<ListBean> list;

        public StuMapBean getStuMap() {
            return stuMap;
        }

        public void setStuMap(StuMapBean stuMap) {
            this.stuMap = stuMap;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Groups avg and user, whose fields are identical, so the same getter can be read on both
         * to set one set of five scores against the other.
         */
        public static class StuMapBean {

            private AvgBean avg;
            private UserBean user;

            public AvgBean getAvg() {
                return avg;
            }

            public void setAvg(AvgBean avg) {
                this.avg = avg;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            /**
             * Five integer scores in snake_case; the names match UserBean one for one.
             */
            public static class AvgBean {

                private int analysis_value;
                private int application_value;
                private int cognitive_value;
                private int evaluation_creativity_value;
                private int understanding_value;

                public int getEvaluation_creativity_value() {
                    return evaluation_creativity_value;
                }

                public void setEvaluation_creativity_value(int evaluation_creativity_value) {
                    this.evaluation_creativity_value = evaluation_creativity_value;
                }

                public int getApplication_value() {
                    return application_value;
                }

                public void setApplication_value(int application_value) {
                    this.application_value = application_value;
                }

                public int getAnalysis_value() {
                    return analysis_value;
                }

                public void setAnalysis_value(int analysis_value) {
                    this.analysis_value = analysis_value;
                }

                public int getUnderstanding_value() {
                    return understanding_value;
                }

                public void setUnderstanding_value(int understanding_value) {
                    this.understanding_value = understanding_value;
                }

                public int getCognitive_value() {
                    return cognitive_value;
                }

                public void setCognitive_value(int cognitive_value) {
                    this.cognitive_value = cognitive_value;
                }
            }

            /**
             * Has the same five fields as AvgBean but is a separate class, so the two types cannot
             * stand in for each other.
             */
            public static class UserBean {

                private int analysis_value;
                private int application_value;
                private int cognitive_value;
                private int evaluation_creativity_value;
                private int understanding_value;

                public int getEvaluation_creativity_value() {
                    return evaluation_creativity_value;
                }

                public void setEvaluation_creativity_value(int evaluation_creativity_value) {
                    this.evaluation_creativity_value = evaluation_creativity_value;
                }

                public int getApplication_value() {
                    return application_value;
                }

                public void setApplication_value(int application_value) {
                    this.application_value = application_value;
                }

                public int getAnalysis_value() {
                    return analysis_value;
                }

                public void setAnalysis_value(int analysis_value) {
                    this.analysis_value = analysis_value;
                }

                public int getUnderstanding_value() {
                    return understanding_value;
                }

                public void setUnderstanding_value(int understanding_value) {
                    this.understanding_value = understanding_value;
                }

                public int getCognitive_value() {
                    return cognitive_value;
                }

                public void setCognitive_value(int cognitive_value) {
                    this.cognitive_value = cognitive_value;
                }
            }
        }

        /**
         * One row per student. The five scores carry the same names as in AvgBean but in
         * camelCase, so a name-based JSON mapping reads different keys here than in the map beans.
         */
        public static class ListBean {

            private int analysisValue;
            private int applicationValue;
            private int cognitiveValue;
            private int evaluationCreativityValue;
            private String name;
            /**
             * studentId is a String here, while the other beans in this package hold student ids
             * as int.
             */
            private String studentId;
            private int understandingValue;

            public int getAnalysisValue() {
                return analysisValue;
            }

            public void setAnalysisValue(int analysisValue) {
                this.analysisValue = analysisValue;
            }

            public int getApplicationValue() {
                return applicationValue;
            }

            public void setApplicationValue(int applicationValue) {
                this.applicationValue = applicationValue;
            }

            public int getCognitiveValue() {
                return cognitiveValue;
            }

            public void setCognitiveValue(int cognitiveValue) {
                this.cognitiveValue = cognitiveValue;
            }

            public int getEvaluationCreativityValue() {
                return evaluationCreativityValue;
            }

            public void setEvaluationCreativityValue(int evaluationCreativityValue) {
                this.evaluationCreativityValue = evaluationCreativityValue;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStudentId() {
                return studentId;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public int getUnderstandingValue() {
                return understandingValue;
            }

            public void setUnderstandingValue(int understandingValue) {
                this.understandingValue = understandingValue;
            }
        }
    }
}
