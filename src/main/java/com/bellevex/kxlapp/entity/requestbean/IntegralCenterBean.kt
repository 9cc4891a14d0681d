/*
 * The body that records a tap on a points task: the task's id.
 */
package com.bellevex.kxlapp.entity.requestbean

class IntegralCenterBean(val taskId: String?)
