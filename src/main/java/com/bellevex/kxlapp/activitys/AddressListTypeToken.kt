/*
 * Captures the generic type List<AddressBean>? so Gson can read address lists.
 */
package com.bellevex.kxlapp.activitys

import com.google.gson.reflect.TypeToken
import com.bellevex.kxlapp.entity.AddressBean

class AddressListTypeToken : TypeToken<List<AddressBean>?>()
