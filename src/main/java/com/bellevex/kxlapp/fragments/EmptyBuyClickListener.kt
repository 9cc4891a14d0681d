/*
 * The courses tab's button after its list failed to load: it opens the course catalogue.
 */
package com.bellevex.kxlapp.fragments

import android.view.View

class EmptyBuyClickListener : View.OnClickListener by CourseFragmentGetListOnFailClick
