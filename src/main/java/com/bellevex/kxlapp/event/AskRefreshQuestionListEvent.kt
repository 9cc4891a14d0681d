/*
 * Posted when a question is asked or ended: the lists of questions load again.
 */
package com.bellevex.kxlapp.event

class AskRefreshQuestionListEvent
