/*
 * Posted when the user praises a news article: the news lists mark again the rows whose ids App
 * keeps as praised.
 */
package com.bellevex.kxlapp.event

class NewsPraiseEvent
