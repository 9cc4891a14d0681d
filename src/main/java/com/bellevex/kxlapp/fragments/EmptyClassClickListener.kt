/*
 * The empty courses tab's button: no class yet, so it opens the course catalogue to buy one.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class EmptyClassClickListener : View.OnClickListener by CourseFragmentGetListOnSuccessClick
