/*
 * The kinds of exam questions. A question's type code is its kind: 1 single choice, 2 multiple
 * choice, 3 subjective (written, scored by a teacher), 4 compound (material with child questions,
 * each judged alone), 5 fill-in (child blanks, answered once any is filled).
 */
package com.bellevex.kxlapp.utils

object QuestionTools {
    private val names = arrayOf("", "单选题", "多选题", "主观题", "材料题", "填空题")

    @JvmStatic
    fun getQuestionType(type: String?): Int = getQuestionType(type?.toIntOrNull() ?: 0)

    @JvmStatic
    fun getQuestionType(type: Int): Int = if (type in 1..5) type else 0

    /** Subjective questions earn a score from the marker, not right or wrong. */
    @JvmStatic
    fun isScoreType(type: String?): Boolean = getQuestionType(type) == 3

    @JvmStatic
    fun isScoreType(type: Int): Boolean = getQuestionType(type) == 3

    @JvmStatic
    fun getQuestionTypeName(type: String?): String = names[getQuestionType(type)]

    @JvmStatic
    fun getQuestionTypeName(type: Int): String = names[getQuestionType(type)]
}
