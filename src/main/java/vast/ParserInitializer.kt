/*
 * Feeds an XML string into a pull parser through a StringReader, after first passing it through
 * the parent VastParser's normalizeXml.
 */
package vast

import org.xmlpull.v1.XmlPullParser

/**
 * 解析器初始化器
 * 负责初始化XML解析器的输入
 */
private class ParserInitializer (
    private val parent: VastParser,
    private val xml: String
) : Function1<XmlPullParser, Unit> {
    override fun invoke(parser: XmlPullParser) {
        // 使用StringReader创建输入流，输入内容先经normalizeXml处理
        parser.setInput(
            java.io.StringReader(
                parent.normalizeXml(xml)
            )
        )
    }
}
