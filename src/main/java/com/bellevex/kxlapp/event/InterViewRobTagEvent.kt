/*
 * Posted when a day of the class's 1v1 interviews still has seats (isRobVisibility true): the
 * interview tab then shows its mark.
 */
package com.bellevex.kxlapp.event

class InterViewRobTagEvent(val isRobVisibility: Boolean)
