/*
 * Turns a chat link into an object holding the text after the link's first '=', or returns null
 * when the link lacks the chat prefix.
 */
package com.lanririo.guimi.vo;

public class UrlChat {
	
	 private String aiaiNum;

	public String getAiaiNum() {
		return aiaiNum;
	}

	public void setAiaiNum(String aiaiNum) {
		this.aiaiNum = aiaiNum;
	}
	 
	public static UrlChat phraseChatUrl(String url){
		UrlChat userAction = null;
		if(url.contains("aifunsaiai://openpage.chat?aiaiNum=") ){
			userAction = new UrlChat();
			userAction.setAiaiNum(url.substring(url.indexOf("=") + 1));
		}
		return userAction;
	} 

}
