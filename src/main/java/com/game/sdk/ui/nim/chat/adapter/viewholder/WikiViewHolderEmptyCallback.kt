/*
 * Implements IBaseCallBack<BaseBean> with empty success and failure handlers, for requests whose
 * result is ignored.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import com.game.sdk.bean.BaseBean
import com.game.sdk.domain.IBaseCallBack

class WikiViewHolderEmptyCallback: IBaseCallBack<BaseBean> {
    override fun onSuccess(t: BaseBean?) {
    }

    override fun onFail(msg: String?) {
    }
}
