/*
 * Assembles terms-of-service text from a map with numbered keys. A message<n> key starts a new
 * line, message<n>part<k> appends a part, and message<n>link<k> appends an HTML anchor built from
 * a title/url map. collectMessageKeys first parses the keys into a per-message table and returns
 * them in display order. buildTosText then walks that order, appending text, and finally fills in
 * the sponsor-name placeholders. Each add* helper records one key into the shared table.
 */
package app.helpers

import androidx.annotation.VisibleForTesting
import app.helpers.TextFormatter.prefixWithArticle
import app.helpers.TextFormatter.replaceCounted
import app.resources.ResourceIds as StringResources

object TosTextBuilder {

    /**
     * The patterns are anchored at both ends, so keys of any other shape are ignored in both
     * passes.
     */
    private val messageRegex = Regex("^message\\d+$")
    private val messagePartRegex = Regex("^message\\d+part\\d+$")
    private val messageLinkRegex = Regex("^message\\d+link\\d+$")

    fun buildTosText(tosParts: Map<String, Any?>, sponsor: String?): String {
        // Null values are dropped first, so their keys never reach the ordering step.
        val nonNullTosParts = tosParts.filterValues { it != null }
        val messageKeys = collectMessageKeys(nonNullTosParts)
        val tosTextSb = StringBuilder()

        messageKeys.forEach { key ->
            val value = nonNullTosParts[key]
            when {
                messageRegex.matches(key) -> {
                    // Every message after the first is preceded by a newline, so the text never
                    // starts with a line break.
                    if (tosTextSb.isNotEmpty()) {
                        tosTextSb.append("\n")
                    }
                    // Values that are not strings add nothing, although a part still adds its
                    // leading space.
                    tosTextSb.append(value as? String ?: "")
                }
                messagePartRegex.matches(key) -> {
                    tosTextSb.append(" ")
                    tosTextSb.append(value as? String ?: "")
                }
                messageLinkRegex.matches(key) -> {
                    // A link map missing its title or url yields null and is skipped, along with
                    // its leading space.
                    val urlDict = value as? Map<String, String>
                    val linkText = urlDict?.let { buildLinkHtml(it) }
                    if (linkText != null) {
                        tosTextSb.append(" ")
                        tosTextSb.append(linkText)
                    }
                }
            }
        }

        var tosText = tosTextSb.toString()
        var institutionName = sponsor
        // A null or empty sponsor falls back to the localized sponsor name.
        if (institutionName.isNullOrEmpty()) {
            institutionName = TextFormatter.getString(StringResources.sponsor_name)
        }
        // Only the replaced text is kept; the count in the pair is ignored. The prefixed
        // placeholder gets the name with an article in front.
        tosText = replaceCounted("\\{\\{institutionalPartnerName\\}\\}", institutionName, tosText).second
        val partnerNameWithArticle = prefixWithArticle(institutionName)
        tosText = replaceCounted("\\{\\{institutionalPartnerNameWithPrefix\\}\\}", partnerNameWithArticle, tosText).second
        return tosText
    }

    @VisibleForTesting
    internal fun collectMessageKeys(tosParts: Map<String, Any?>): List<String> {
        val messages = mutableMapOf<Int, MutableMap<String, MutableList<Int>>>()

        tosParts.keys.forEach { key ->
            when {
                messageRegex.matches(key) -> addMessage(key, messages)
                messagePartRegex.matches(key) -> addPart(key, messages)
                messageLinkRegex.matches(key) -> addLink(key, messages)
            }
        }

        val keys = mutableListOf<String>()
        messages.keys.sorted().forEach { i ->
            val messageInfo = messages[i] ?: return emptyList()
            val message = mutableListOf<String>()

            val mainKey = "message$i"
            // A message that has parts but no main key still emits its parts.
            if ("message" in messageInfo) {
                message.add(mainKey)
            }

            val parts = messageInfo["parts"]?.sorted() ?: emptyList()
            val links = messageInfo["links"]?.sorted() ?: emptyList()

            parts.forEach { k ->
                val partKey = mainKey + "part" + k
                message.add(partKey)
                // A link is emitted only directly after the part with the same number. A link with
                // no matching part is dropped.
                if (k in links) {
                    val linkKey = mainKey + "link" + k
                    message.add(linkKey)
                }
            }

            keys.addAll(message)
        }

        return keys
    }

    private fun addMessage(key: String, messages: MutableMap<Int, MutableMap<String, MutableList<Int>>>) {
        val messageId = parseMessageId(key)
        if (!messages.containsKey(messageId)) {
            messages[messageId] = mutableMapOf()
        }
        messages[messageId]?.set("message", mutableListOf(messageId))
    }

    private fun addPart(key: String, messages: MutableMap<Int, MutableMap<String, MutableList<Int>>>) {
        val prefix = Regex("^message\\d+part").find(key)?.range ?: 0..0
        // drop the trailing "part" to keep only "message<id>"
        val messageIdString = key.substring(0, prefix.last - 3)
        val messageId = parseMessageId(messageIdString)
        val partNumber = key.substring(prefix.last + 1).toInt()

        if (!messages.containsKey(messageId)) {
            messages[messageId] = mutableMapOf()
        }
        if (messages[messageId]?.containsKey("parts") == false) {
            messages[messageId]?.put("parts", mutableListOf())
        }
        messages[messageId]?.get("parts")?.add(partNumber)
    }

    private fun addLink(key: String, messages: MutableMap<Int, MutableMap<String, MutableList<Int>>>) {
        val prefix = Regex("^message\\d+link").find(key)?.range ?: 0..0
        // drop the trailing "link" to keep only "message<id>"
        val messageIdString = key.substring(0, prefix.last - 3)
        val messageId = parseMessageId(messageIdString)
        val linkNumber = key.substring(prefix.last + 1).toInt()

        if (!messages.containsKey(messageId)) {
            messages[messageId] = mutableMapOf()
        }
        if (messages[messageId]?.containsKey("links") == false) {
            messages[messageId]?.put("links", mutableListOf())
        }
        messages[messageId]?.get("links")?.add(linkNumber)
    }

    private fun parseMessageId(key: String): Int {
        // Everything after the "message" prefix is parsed, so "message12" gives 12.
        val prefix = Regex("^message").find(key)?.range ?: 0..0
        return key.substring(prefix.last + 1).toInt()
    }

    /**
     * Returns null unless both the title and url keys are present.
     */
    fun buildLinkHtml(urlDict: Map<String, String>): String? {
        if ("title" !in urlDict || "url" !in urlDict) {
            return null
        }
        val title = urlDict["title"]
        val url = urlDict["url"]
        return "<a href=\"$url\">$title</a>"
    }
}
