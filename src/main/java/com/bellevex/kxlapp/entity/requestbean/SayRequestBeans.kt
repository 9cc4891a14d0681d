/*
 * The community's request bodies, sent as JSON: a page of posts (under a label and tag), one post,
 * a post to praise or collect, a page of its comments, a comment to post, praise or delete, and a
 * page of the labels under a tag. current is the page (from 1) and size its length.
 */
package com.bellevex.kxlapp.entity.requestbean

data class AppJsContentListBean(val current: String, val size: String, val jssLabelId: String?, val tagId: String?)

data class AppJsContentBean(val id: String)

data class AppJsContentPraiseBean(val jssContentId: String)

data class AppJsCommentListBean(val current: String, val size: String, val jssContentId: String)

data class AddJsCommentBean(val content: String, val jssContentId: String)

data class AddJsUserCommentBean(val jssCommentId: String)

data class DealJsCommentBean(val id: String)

data class SayJsTagBean(val current: String, val size: String, val tagId: String, val name: String?)
