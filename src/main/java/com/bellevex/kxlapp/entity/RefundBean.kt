/*
 * Holds one refund record as flat, mutable, non-null string properties: amounts, payee bank
 * details, return shipment numbers, two audit stages with reject reasons, and insert/update
 * bookkeeping. It has no logic of its own.
 */
package com.bellevex.kxlapp.entity

/**
 * A plain class, not a data class, so equals and hashCode compare identity and there is no copy.
 * Every argument is required, and values such as refundAmt stay strings until a caller converts
 * them.
 */
class RefundBean(
    var id: String,
    var rejectReason: String,
    var groupId: String,
    var phone: String,
    var nickname: String,
    var channel: String,
    var reason: String,
    var projectType: String,
    var bookWay: String,
    var billWay: String,
    var refundWay: String,
    var department: String,
    var refundAmt: String,
    var payAmt: String,
    var perfectDate: String,
    var status: String,
    var isdiffer: String,
    var iscease: String,
    var isbankRefund: String,
    var companyId: String,
    var skuName: String,
    var projectId: String,
    var remarks: String,
    var specialRemarks: String,
    var payeeName: String,
    var receiveBank: String,
    var branchBankProvice: String,
    var branchBankCity: String,
    var branchBank: String,
    var bankNo: String,
    var invoiceSendBackExpressNo: String,
    var bookSendBackExpressNo: String,
    var msgImg: String,
    var isprior: String,
    var firstRejectReason: String,
    var secondRejectReason: String,
    var firstAuditPerson: String,
    var secondAuditPerson: String,
    var billWayDesc: String ,
    var bookWayDesc: String,
    var delFlag: String,
    var insertBy: String,
    var insertDate: String,
    var lastUpdateBy: String,
    var lastUpdateDate: String,
    var refundRightShowStatus: String,

    ) {
}
