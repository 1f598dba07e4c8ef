/*
 * Holds the library's settings as static fields with built-in defaults and overwrites them from an
 * XML configuration, read either from a stream or from truemapconfig.xml inside a given directory.
 * Both loaders build a DOM parser with doctype declarations disabled, visit every config element
 * below the root and assign each recognised child element's text to the matching field; unknown
 * element names are ignored. Size settings go through getImagePixSize and the camera list through
 * getImageNosArray. Because the fields are static and shared, a load changes them for every
 * caller, and fields absent from the file keep their current values.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Station.VidImageNos;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigureUtils {
	public static boolean isTest = false;//是否是测试版
	public static String serverAddress = null;//服务器地址
	/**
	 * Read from the config by both loaders; cameraVersion beside it is not.
	 */
	public static int dataVersion = 1;
	public static int cameraVersion = 1;
	public static int clientType = 2;//客户端类型
	public static int markerUISize = 40;//marke符号尺寸
	public static int MarkerSelectTolerance = 40;//选择到marker的容差
	//默认原始底图的大小为1392*1040
	public static ImagePixSize imagePixOri = new ImagePixSize(1392,1040);
	/**
	 * Its width, 4176, is three times imagePixOri's 1392, with the same height.
	 */
	public static ImagePixSize imageComparaPixOri = new ImagePixSize(4176,1040);
	public static ImagePixSize imagePixPart = new ImagePixSize(256,256);
	public static ImagePixSize offileimage = new ImagePixSize(400,300);
	public static ImagePixSize imagePixCompara = new ImagePixSize(1920,567);
	public static double zoomScaleRate = 1.25;//缩放比例
	public static double uturnTolerance = 0.0005;//掉头容差
	/**
	 * Default path for the file that FileManager.saveText writes; a QualelinText element in the
	 * config replaces it.
	 */
	public static String QualelinText = "/sdcard/qualelin.txt";
	/**
	 * Replaced as a whole, not appended to, when a config supplies cameraNos.
	 */
	public static ArrayList<VidImageNos> cameraNos = new ArrayList<VidImageNos>();
	public static int imageinterval = 0;//图片之间等待切换的时间
	public static String toastText = "将下面的序列号发送至示例公司索取授权文件<Lic.dat>\n"+
" 网站：Http://www.vendor.example  \n"+
" 邮箱：E-Mail: support@vendor.example\n"+
" Tel：+0086-000-00000000/01/02/03 \n"+
" 您的设备号以及公司信息已经被保存到SD卡根目录的 qualelin.Text下\n"+
" 序列号：\n";

	// 禁止文档类型声明，防止外部实体被解析
	private static void disableDoctype(DocumentBuilderFactory dbf) {
		try {
			// With this feature on, a document carrying a DOCTYPE fails to parse, which
			// getConfigInfo treats like any other parse error and returns.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时保持默认设置
		}
	}

	/**
	 * 获得配置文件的信息
	 * @param inputStream
	 * @throws TrueMapException
	 */
	public static void getConfigInfo(InputStream inputStream) throws TrueMapException{
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableDoctype(dbf);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		
		Document document = null;
		try {
			// A malformed document or read failure returns early with every field unchanged; no
			// exception reaches the caller.
			document = db.parse(inputStream);
		} catch (SAXException e) {
			return;
		} catch (IOException e) {
			return;
		}
		Element bookElement = null;
		// getElementsByTagName matches config elements at any depth under the root, in document
		// order, so later config elements override values set by earlier ones.
		NodeList configNodes =document.getDocumentElement().getElementsByTagName("config");
		for(int i = 0;i<configNodes.getLength();i++){
			// The try wraps a whole config element: an exception from any child, such as a
			// NumberFormatException from a non-numeric value or a NullPointerException from an
			// empty element with no text child, abandons the remaining children of that element,
			// while fields already assigned keep their new values.
			try{
				bookElement = (Element)configNodes.item(i);
				NodeList childNodes = bookElement.getChildNodes();
				for(int j=0;j<childNodes.getLength();j++){
					if(childNodes.item(j).getNodeType()==Node.ELEMENT_NODE){
						// serverAddress sits outside the else-if chain, but since the names
						// differ, at most one branch matches per child.
						if("serverAddress".equals(childNodes.item(j).getNodeName())){
							serverAddress = childNodes.item(j).getFirstChild().getNodeValue();
						}

						if("clientType".equals(childNodes.item(j).getNodeName())){
							clientType = Integer.parseInt(childNodes.item(j).getFirstChild().getNodeValue());
						}else if("markerUISize".equals(childNodes.item(j).getNodeName())){
							markerUISize = Integer.parseInt(childNodes.item(j).getFirstChild().getNodeValue());
						}else if("MarkerSelectTolerance".equals(childNodes.item(j).getNodeName())){
							MarkerSelectTolerance = Integer.parseInt(childNodes.item(j).getFirstChild().getNodeValue());
						}else if("zoomScaleRate".equals(childNodes.item(j).getNodeName())){
							zoomScaleRate = Double.parseDouble(childNodes.item(j).getFirstChild().getNodeValue());
						}else if("uturnTolerance".equals(childNodes.item(j).getNodeName())){
							uturnTolerance = Double.parseDouble(childNodes.item(j).getFirstChild().getNodeValue());
						}else if("imagePixOri".equals(childNodes.item(j).getNodeName())){
							// Size values are written as width*height, for example 1392*1040.
							String getImagePixSizeStr = childNodes.item(j).getFirstChild().getNodeValue();
							imagePixOri = getImagePixSize(getImagePixSizeStr);
						}else if("imagePixPart".equals(childNodes.item(j).getNodeName())){
							String getImagePixSizeStr = childNodes.item(j).getFirstChild().getNodeValue();
							imagePixPart = getImagePixSize(getImagePixSizeStr);
					    }else if("imageComparaPixOri".equals(childNodes.item(j).getNodeName())){
							String getImagePixSizeStr = childNodes.item(j).getFirstChild().getNodeValue();
							imageComparaPixOri = getImagePixSize(getImagePixSizeStr);
					    }else if("cameraNos".equals(childNodes.item(j).getNodeName())){
							String cameraNosStr = childNodes.item(j).getFirstChild().getNodeValue();
							cameraNos = getImageNosArray(cameraNosStr);
					    }else if("QualelinText".equals(childNodes.item(j).getNodeName())){
					    	QualelinText = childNodes.item(j).getFirstChild().getNodeValue();
					    }else if("dataVersion".equals(childNodes.item(j).getNodeName())){
					    	dataVersion = Integer.parseInt(childNodes.item(j).getFirstChild().getNodeValue());
					    }
					}
				}
			}catch(Exception exception){
				//配置文件，某个节点错误，直接跳过该节点
				continue;
			}
		}
		return;
	}
	
	// 设置配置参数 （路径）
	public static void getConfigInfo(String pathStr) throws TrueMapException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		disableDoctype(dbf);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		// The file name is appended after a slash, so pathStr "/data" reads
		// "/data/truemapconfig.xml"; a missing file surfaces as an IOException and returns with no
		// change.
		File file = new File(pathStr + "/truemapconfig.xml");
		Document document = null;
		try {
			document = db.parse(file);
		} catch (SAXException e) {
			return;
		} catch (IOException e) {
			return;
		}
		Element bookElement = null;
		NodeList configNodes = document.getDocumentElement()
				.getElementsByTagName("config");
		for (int i = 0; i < configNodes.getLength(); i++) {
			try {
				bookElement = (Element) configNodes.item(i);
				NodeList childNodes = bookElement.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						if ("serverAddress".equals(childNodes.item(j)
								.getNodeName())) {
							serverAddress = childNodes.item(j).getFirstChild()
									.getNodeValue();
						}

						if ("clientType".equals(childNodes.item(j)
								.getNodeName())) {
							clientType = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						} else if ("markerUISize".equals(childNodes.item(j)
								.getNodeName())) {
							markerUISize = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						} else if ("MarkerSelectTolerance".equals(childNodes
								.item(j).getNodeName())) {
							MarkerSelectTolerance = Integer.parseInt(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("zoomScaleRate".equals(childNodes.item(j)
								.getNodeName())) {
							zoomScaleRate = Double.parseDouble(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("uturnTolerance".equals(childNodes.item(j)
								.getNodeName())) {
							uturnTolerance = Double.parseDouble(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("imagePixOri".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixOri = getImagePixSize(getImagePixSizeStr);
						} else if ("imagePixPart".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixPart = getImagePixSize(getImagePixSizeStr);
						} else if ("offileimage".equals(childNodes.item(j)
								.getNodeName())) {
							// offileimage and imagePixCompara are read only by this path-based
							// loader; the stream loader leaves them at their current values.
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							offileimage = getImagePixSize(getImagePixSizeStr);
						} else if ("imageComparaPixOri".equals(childNodes
								.item(j).getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imageComparaPixOri = getImagePixSize(getImagePixSizeStr);
						} else if ("imagePixCompara".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixCompara = getImagePixSize(getImagePixSizeStr);
						} else if ("cameraNos".equals(childNodes.item(j)
								.getNodeName())) {
							String cameraNosStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							cameraNos = getImageNosArray(cameraNosStr);
						} else if ("QualelinText".equals(childNodes.item(j)
								.getNodeName())) {
							QualelinText = childNodes.item(j).getFirstChild()
									.getNodeValue();
						} else if ("dataVersion".equals(childNodes.item(j)
								.getNodeName())) {
							dataVersion = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						}
					}
				}
			} catch (Exception exception) {
				// 配置文件，某个节点错误，直接跳过该节点
				continue;
			}
		}
		return;

	}
	/**
	 * 全景图切片文件宽和高
	 * @param configPixStr
	 * @return
	 * @throws TrueMapException 
	 */
	private static ImagePixSize getImagePixSize(String configPixStr) throws TrueMapException{
		ImagePixSize size;
		try{
			// split takes a regex, so the asterisk is escaped; "1392*1040" gives width 1392 and
			// height 1040, a third part as in "1*2*3" is ignored, and a value without an asterisk
			// fails at pixS[1].
			String[] pixS = configPixStr.split("\\*");
			String widthStr = pixS[0];
			String heightStr = pixS[1];
			int width = Integer.parseInt(widthStr);
			int height = Integer.parseInt(heightStr);
			size = new ImagePixSize(width,height);
		}catch(Exception exception){
			// Any parse failure is reported through TrueMapException.throwStringAnlayErr; null is
			// returned only if that call comes back normally.
			TrueMapException.throwStringAnlayErr();
			size = null;
		}
		return size;
	}
	
	private static ArrayList<VidImageNos> getImageNosArray(String configNosStr) throws TrueMapException{
		ArrayList<VidImageNos> list;
		try{
			// Only a TrueMapException from the parser is converted here; other runtime exceptions
			// propagate to the caller, where getConfigInfo's per-element catch absorbs them.
			list = StringAnlaysis.analysisImageNosStr(configNosStr);
		}catch(TrueMapException exception){
			TrueMapException.throwStringAnlayErr();
			list = null;
		}
		return list;
	}
}
