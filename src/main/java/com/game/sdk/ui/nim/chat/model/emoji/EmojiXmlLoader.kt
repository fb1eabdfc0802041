/*
 * Holds the emoji tag table read from an XML asset and answers tag-to-file lookups for
 * EmojiReplaceUtil. parse must run on the shared INSTANCE first; until then getFileNameByTag and
 * getTagArray return null.
 */
package com.game.sdk.ui.nim.chat.model.emoji

import android.content.Context
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler

class EmojiXmlLoader {

    companion object {
        val INSTANCE: EmojiXmlLoader by lazy { EmojiXmlLoader() }
    }

    private val emojiTag: HashMap<String, String> by lazy { HashMap() }

    fun parse(context: Context, assetPath: String) {
        context.assets.open(assetPath).use { input ->
            // The platform SAX reader (as Xml.parse, but without its native Expat, which a JVM host lacks).
            val reader = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
            reader.contentHandler = XmlLoader()
            reader.parse(InputSource(input).apply { encoding = "UTF-8" })
        }
    }

    fun getTagArray(): HashMap<String, String>? {
        return if (emojiTag.size > 0) emojiTag else null
    }

    /**
     * Linear scan over the values because the map is keyed by file name; if two files share a tag,
     * HashMap iteration order decides which is returned.
     */
    fun getFileNameByTag(tag: String): String? {
        for (entry in emojiTag.entries) {
            if (entry.value == tag) {
                return entry.key
            }
        }
        return null
    }

    private inner class XmlLoader : DefaultHandler() {
        override fun startElement(
            uri: String?,
            localName: String,
            qName: String?,
            attributes: Attributes
        ) {
            if (localName == "Emoticon") {
                val tag = attributes.getValue(uri, "Tag")
                val fileName = attributes.getValue(uri, "File")
                // Keyed by file name, so a repeated File keeps the tag of its last element.
                emojiTag[fileName] = tag
            }
        }
    }
}
