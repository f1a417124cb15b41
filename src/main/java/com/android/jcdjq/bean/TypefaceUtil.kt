/*
 * Holds a fixed list of fonts, built once on first use. The first entry is the default, and each
 * other entry has a remote file and a matching local path. Lookups by name fall back to that
 * default. Listing the fonts first checks a stored download flag for each font and removes files
 * left by interrupted downloads.
 */
package com.android.jcdjq.bean

import android.os.Environment
import java.io.File
import unnamed.PrefsUtil
import unnamed.UnitUtil

object TypefaceUtil {

    /**
     * Exposed to Java as a static field, and getTypefaceBeans returns this same list, so changes
     * made through either one reach all callers.
     */
    @JvmField
    val typefaceBeans = arrayListOf<TypefaceBean>()

    init {
        // Must stay first, because getDefaultTypefaceBean reads index 0. It is also the only entry
        // built without a url or local path.
        typefaceBeans.add(TypefaceBean("默认字体", "app00265"))
        // Each downloadable font is saved in this directory under the file name at the end of its
        // url.
        val storagePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + UnitUtil.getAppDirName()
        typefaceBeans.add(
            TypefaceBean(
                "普惠体",
                "app00266",
                "http://download.fonts.example/ttf/alibaba.otf",
                "$storagePath${File.separator}alibaba.otf"
            )
        )
        typefaceBeans.add(
            TypefaceBean(
                "海报圆圆",
                "app00267",
                "http://download.fonts.example/ttf/88460dabcb3f82ea61c0baad2aafcc19.ttf",
                "$storagePath${File.separator}88460dabcb3f82ea61c0baad2aafcc19.ttf"
            )
        )
        typefaceBeans.add(
            TypefaceBean(
                "隶书",
                "app00268",
                "http://download.fonts.example/ttf/9f809ba3b4d27eea8f2700d24bbbcbe5.ttf",
                "$storagePath${File.separator}9f809ba3b4d27eea8f2700d24bbbcbe5.ttf"
            )
        )
        typefaceBeans.add(
            TypefaceBean(
                "站酷快乐体",
                "app00269",
                "http://download.fonts.example/ttf/klt.ttf",
                "$storagePath${File.separator}klt.ttf"
            )
        )
        typefaceBeans.add(
            TypefaceBean(
                "站酷文艺体",
                "app00270",
                "http://download.fonts.example/ttf/wyt.ttf",
                "$storagePath${File.separator}wyt.ttf"
            )
        )
        typefaceBeans.add(
            TypefaceBean(
                "竹石体",
                "app00271",
                "http://download.fonts.example/ttf/zst.ttf",
                "$storagePath${File.separator}zst.ttf"
            )
        )
    }

    fun getDefaultTypefaceBean(): TypefaceBean {
        return typefaceBeans[0]
    }

    /**
     * Returns the first entry whose name matches exactly. For example, "隶书" gives the fourth
     * entry, and an unknown name gives the default.
     */
    fun getTypefaceBeanByName(name: String): TypefaceBean {
        for (typefaceBean in typefaceBeans) {
            if (typefaceBean.name == name) {
                return typefaceBean
            }
        }
        return getDefaultTypefaceBean()
    }

    fun getTypefaceBeans(): ArrayList<TypefaceBean> {
        for (typefaceBean in typefaceBeans) {
            // A download that was still marked as running is incomplete: clear the flag and remove the partial file
            if (PrefsUtil.getBoolean("typefaceBean_${typefaceBean.name}_downloading")) {
                // Any font flagged as downloading counts as interrupted, so calling this while a
                // download is still running also clears its flag and deletes its file.
                PrefsUtil.putBoolean("typefaceBean_${typefaceBean.name}_downloading", false)
                val file = File(typefaceBean.localUrl)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        return typefaceBeans
    }

}
