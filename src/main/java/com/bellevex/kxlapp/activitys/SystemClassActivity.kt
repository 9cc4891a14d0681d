/*
 * The course catalogue: every system class, as ExamCourseActivity lists them, with no exam to
 * narrow them to (opened with no relationId or relationType). A tap opens the course's detail.
 */
package com.bellevex.kxlapp.activitys

class SystemClassActivity : ExamCourseActivity()
