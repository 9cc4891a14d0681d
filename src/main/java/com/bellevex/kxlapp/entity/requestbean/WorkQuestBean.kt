/*
 * Asks for a page of the occupations under the parent pId ("0" for the top level).
 */
package com.bellevex.kxlapp.entity.requestbean

class WorkQuestBean(val current: Int, val size: Int, val pId: String?)
