package com.tortelin.bean;

import java.util.List;

public class TestMessageInfoBean extends ResponseBase<TestMessageInfoBean.DataBean> {

    /**
     * Object-typed fields take whatever value type arrives, so callers must check the type before
     * casting.
     */
    public static class DataBean {
        public int id = 0 ;//id
        public Object time;//time
        public int task_id = 0 ;//task_id
        public int student_id = 0 ;//student_id
        public Object examType;//examType

        /**
         * The five ability values all start at 0.
         */
        public int cognitive_value = 0 ;//cognitive_value
        public int understanding_value = 0 ;//understanding_value
        public int analysis_value = 0 ;//analysis_value
        public int application_value = 0 ;//application_value
        public int evaluation_creativity_value = 0 ;//evaluation_creativity_value
        public long create_date = 0 ;//create_date
        public Object studentAbilityScore;//studentAbilityScore

        public String bookName = ""  ;//bookName
        public int taskScore = 0 ;//taskScore
        public List<ExamListBean> examList;//examList
    }

    /**
     * Most numeric-looking fields here are Object-typed and are not ints. Cast only after a type
     * check.
     */
    public static class ExamListBean {
        public int id = 0 ;//id
        public Object bookId;//bookId
        public Object examContent;//examContent
        public Object seqNum ;//seqNum
        public Object myCorrectId;//myCorrectId

        public String content = "" ;//content
        public String typeName = "" ;//typeName
        public String testTypeName= "" ;//testTypeName
        public Object answer_options;//answer_options
        public String bookName = ""  ;//bookName

        /**
         * These four flags are strings and start empty.
         */
        public String hasJD = ""  ;//hasJD
        public String hasXZ = ""  ;//hasXZ
        public String hasPD = ""  ;//hasPD
        public String hasDX = ""  ;//hasDX
        public Object examType;//examType
        public Object examId;//examId
        public Object errorResult;//errorResult

        public String hasShowExamAnswer = "" ;//hasShowExamAnswer
        public String correctAnswer = "" ;//correctAnswer

        /**
         * Seven fixed option slots, A to G. Unused slots stay empty strings.
         */
        public String optionA = "" ;//optionA
        public String optionB = "" ;//optionB
        public String optionC = "" ;//optionC
        public String optionD = "" ;//optionD
        public String optionE = "" ;//optionE
        public String optionF = "" ;//optionF
        public String optionG = "" ;//optionG

        public String studentAnswer = "" ;//studentAnswer
        public Object supplier_id;//supplier_id
        public Object supplier_name ;//supplier_name
        public Object supplier_org_name;//supplier_org_name
    }

}
