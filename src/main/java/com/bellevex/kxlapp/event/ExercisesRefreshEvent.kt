/* Posted when the user's homework has changed: lesson lists that show its state load again. */
package com.bellevex.kxlapp.event

class ExercisesRefreshEvent
