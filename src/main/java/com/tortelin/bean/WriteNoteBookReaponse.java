/*
 * Holds the result of writing a note: book, task and reading ids, the page count, two reg values
 * and book details. Each int starts at 0; newestRegValue gets this from Java's default rather than
 * an initializer.
 */
package com.tortelin.bean;

/**
 * 写笔记
 */
public class WriteNoteBookReaponse extends ResponseBase<WriteNoteBookReaponse.Data> {

    public static class Data {
        public int bookId = 0;//bookId
        public int regValue = 0;//regValue
        public int taskId = 0 ;//taskId
        public int readId = 0 ;//readId
        public int bookPageCount = 0 ;//bookPageCount

        public int newestRegValue;
        public String coverUrl = "" ;//coverUrl
        public String bookName = "";//bookName
        public String hasAllExam = "";//hasAllExam
        public String author = "";//作者
    }

}
