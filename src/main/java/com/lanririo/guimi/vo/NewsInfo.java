/*
 * Plain string holder for a news item's id, content, pictures and time.
 */
package com.lanririo.guimi.vo;

public class NewsInfo {
	public String newsId;
	public String newContent;
	public String newsPicList;
	public String newsCreatedTime;
}
