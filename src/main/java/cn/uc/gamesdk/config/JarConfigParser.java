/*
 * Reads an encoded config file, decodes it to XML text and walks it with a pull parser. The walk
 * fills a command-to-entry-name map from jarApi tags, an ordered name-to-JarEntry map from entry
 * tags, and a minimum space and project name from the project tag. load must run first; until it
 * gets a non-empty path, both maps are null. The project name goes into the static
 * SdkConfig.projectName, so getProjectName reports the file any parser loaded last.
 */
package cn.uc.gamesdk.config;

import cn.uc.gamesdk.core.SdkConfig;
import cn.uc.gamesdk.iface.Commands;
import cn.uc.gamesdk.util.StreamUtil;
import cn.uc.gamesdk.util.StringUtil;
import cn.uc.gamesdk.util.codec.StringCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JarConfigParser {

	/*********************** xml tags *************************/
	private static final String LOG_TAG = "JarEntryParser";
	private static final String TAG_PROJECT = "project";
	private static final String EMPTY_ATTR = "";
	private static final String ATTR_MIN_SPACE = "minspace";
	private static final String TAG_JAR_API = "jarApi";
	private static final String ATTR_NAME = "name";
	private static final String TAG_ENTRY = "entry";
	private static final String ATTR_ENTRY = "entry";
	private static final String ATTR_NAME_ENTRY = "name";
	private static final String ATTR_ENTRY_CLASS = "entryclass";
	private static final String ATTR_ENTRY_JAR = "entryjar";
	/**********************************************************/

	/**
	 * api列表
	 */
	private HashMap<Commands, String> jarApis;
	/**
	 * 适合于当前版本的入口列表
	 */
	private LinkedHashMap<String, JarEntry> entries;
	/**
	 * 最小空间，默认值为2
	 */
	private int minSpace = 2;

	/**
	 * 读取XML文件内容
	 * @param path xml文件路径
	 * @return
	 * @throws IOException
	 */
	private String readXmlFile(String path) throws IOException {
		// The file bytes go through StringCodec.decodeBytes, so the file on disk holds the encoded
		// form, not plain XML. Other read failures are rethrown as an IOException without the
		// original message.
		String s = null;
		try {
			File file = new File(path);
			InputStream in = new FileInputStream(file);
			s = StringCodec.decodeBytes(StreamUtil.readBytes(in));
		} catch (FileNotFoundException E) {
			throw new IOException("找不到XML文件或文件不可读");
		} catch (IOException E) {
			throw new IOException("");
		}
		return s;
	}

	/**
	 * The value survives later loads, so a file without a minspace attribute keeps the previous
	 * value.
	 */
	public int getMinSpace() {
		return minSpace;
	}

	public void load(String xmlPath) throws IOException, XmlPullParserException {

		// An empty path returns at once and leaves both maps as they were. Any other path replaces
		// them with fresh maps before reading.
		if (!StringUtil.isEmpty(xmlPath)) {
			jarApis = new HashMap<Commands, String>();
			entries = new LinkedHashMap<String, JarEntry>();
		} else {
			return;
		}

		String xml = readXmlFile(xmlPath);
		if (xml != null) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput(new StringReader(xml));// 设置输入流
				int eventType = -1;
				while (eventType != XmlPullParser.END_DOCUMENT) { // 文档通读
					if (eventType == XmlPullParser.START_TAG) {
						String tag = xmlPullParser.getName();
						if (TAG_PROJECT.equals(tag)) {
							String projectName = xmlPullParser.getAttributeValue(null, EMPTY_ATTR);
							String minSpace = xmlPullParser.getAttributeValue(null, ATTR_MIN_SPACE);
							if (minSpace != null) {
								// A non-numeric minspace throws NumberFormatException, which
								// neither catch below handles.
								this.minSpace = Integer.parseInt(minSpace);
							}
							SdkConfig.projectName = projectName;
						} else if (TAG_JAR_API.equals(tag)) {
							String apiName = xmlPullParser.getAttributeValue(null, ATTR_NAME);
							String entryName = xmlPullParser.getAttributeValue(null, ATTR_ENTRY);

							// An api name unknown to Commands stops the whole load, and the caller
							// sees an XmlPullParserException. A repeated known name keeps the last
							// entry name.
							if (Commands.getCommand(apiName) == null) {
								throw new XmlPullParserException("找不到配置文件定义的接口,配置文件错误");
							} else {
								jarApis.put(Commands.getCommand(apiName), entryName);
							}

						} else if (TAG_ENTRY.equals(tag)) {
							JarEntry entry = new JarEntry();
							String name = xmlPullParser.getAttributeValue(null, ATTR_NAME_ENTRY);
							String entryclass = xmlPullParser.getAttributeValue(null, ATTR_ENTRY_CLASS);
							String entryjar = xmlPullParser.getAttributeValue(null, ATTR_ENTRY_JAR);

							entry.entryClass = entryclass;
							entry.entryJar = entryjar;
							// A repeated name replaces the stored JarEntry but keeps the key's
							// first place in the iteration order.
							entries.put(name, entry);
						}
					}
					eventType = xmlPullParser.next();
				}

			} catch (IOException E) {
				throw new IOException("");
			} catch (XmlPullParserException E) {
				throw new XmlPullParserException("");
			}
		}

	}

	/**
	 * 获取此xml中接口列表
	 * 
	 * @return
	 */
	public HashMap<Commands, String> getJarApis() {
		// Returns the live map, not a copy.
		return jarApis;
	}

	/**
	 * 获取此xml中的入口列表
	 * 
	 * @return
	 */
	public LinkedHashMap<String, JarEntry> getEntries() {
		return entries;
	}

	/**
	 * 获取项目名称
	 * 
	 * @return
	 */
	public String getProjectName() {
		return SdkConfig.projectName;
	}

	/**
	 * The two strings read from one entry tag.
	 */
	public class JarEntry {
		/**
		 * 入口类路径
		 */
		public String entryClass;
		/**
		 * 入口类存储jar包路径
		 */
		public String entryJar;
	}
}
