/*
 * The customer-service pop-up of the daily-quota course: online consulting (the Udesk chat) or
 * close.
 */
package com.bellevex.kxlapp.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import cn.udesk.UdeskSDKManager
import cn.udesk.config.UdeskConfig

import com.bellevex.kxlapp.App
import com.bellevex.kxlapp.R
import com.bellevex.kxlapp.utils.DeviceIdUtil

class ServiceFragment : DialogFragment() {

    fun newInstance(): ServiceFragment = ServiceFragment()

    /**
     * The view is built here directly, and each of its two buttons dismisses the dialog once it
     * has done its work.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_service, container, false)
        view.findViewById<View>(R.id.onlineTv).setOnClickListener {
            val user = App.instance.user
            // A logged-in user's id, else the Android device id, names the chat customer; the same
            // value goes in as sdk_token and as entryChat's last argument.
            val id = user?.id ?: DeviceIdUtil.getDeviceId(requireContext())
            val map = HashMap<String, String>()
            map["sdk_token"] = id
            // The phone number is added only for a logged-in user, so a guest enters with the
            // token alone.
            if (user != null) map["cellphone"] = user.phone
            // The application context is handed over because this dialog is dismissed right after
            // the call.
            UdeskSDKManager.getInstance().entryChat(requireContext().applicationContext,
                UdeskConfig.Builder().setDefaultUserInfo(map).build(), id)
            dismiss()
        }
        view.findViewById<View>(R.id.closeTv).setOnClickListener { dismiss() }
        return view
    }
}
