package com.android.jcdjq.bean

/**
 * is_first is an Int flag, not a Boolean. Each icon field gets its own new ShopIconData.
 */
data class ShopFirstPurchaseBean(
    var home_icon: ShopIconData = ShopIconData(),//首页入口图标
    var exception: ShopIconData = ShopIconData(),//异常处理
    var detail_icon: ShopIconData = ShopIconData(),//复评弹窗
    var is_first: Int=0//0-否 1-是
)
