package unnamed

/** Where the web shop is: its home page, and the page of a paper by the code on its label. */
object ShopUrlProvider {
    private const val SHOP_URL = "http://shop.example/"

    fun getShopUrl(): String = SHOP_URL

    fun getUrl(oneCode: String): String = "$SHOP_URL#/goods?one_code=$oneCode"
}
