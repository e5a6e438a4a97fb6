/*
 * TypeToken subclass that captures UserInfo as a reflective Type for Gson parsing.
 */
package com.privetor.newcar.module.mine

import com.google.gson.reflect.TypeToken
import com.brasalor.data.UserInfo

class UserInfoTypeToken : TypeToken<UserInfo>() {
}
