/*
 * Models the server's answer to an ad request: the slot size, a session cookie and the list of
 * ads, each with the component to build, its size, tracking and click data, cookies to save and
 * its image, video, script data or text. Only getters exist; ResponseSaver fills it with
 * Utils.fromJson, so field names must match the JSON keys. A field the JSON lacks stays null,
 * which is why the numbers are Integer rather than int.
 */
package com.rentavik.lib.network.beans;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Answer to the ad request: the slot size, the session cookie echoed by the track requests and
 * the ads to try, in order.
 */
public class ResponseBean {
	private Integer width;
	private Integer height;
	private String cookie;
	private List<ResponseData> ads;

	public static class ResponseData {
		private String crid;
		/** The component to build: a network name or rentavikImage/Text/Script/Video */
		private String network;
		private AdType adType;
		private String iTrkData;
		private String cbi;
		private String clkData;
		private CookieHolder[] cookie;
		/**
		 * Left as a raw JSON object so each network's own settings pass through without a fixed
		 * shape.
		 */
		private JsonObject parms;
		private String imageUrl;
		private String videoUrl;
		private String data;
		private String adText;
		/**
		 * One of the DestinationType codes, e.g. 5 for DestinationType_video; null when the ad has
		 * none.
		 */
		private Integer destType;

		public static class AdType {
			private Integer width;
			private Integer height;

			public Integer getWidth() {
				return width;
			}

			public Integer getHeight() {
				return height;
			}
		}

		public String getCrid() {
			return crid;
		}

		public String getNetwork() {
			return network;
		}

		public AdType getAdType() {
			return adType;
		}

		public String getiTrkData() {
			return iTrkData;
		}

		public String getCbi() {
			return cbi;
		}

		public String getClkData() {
			return clkData;
		}

		public CookieHolder[] getCookie() {
			return cookie;
		}

		public JsonObject getParms() {
			return parms;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getData() {
			return data;
		}

		public String getAdText() {
			return adText;
		}

		public Integer getDestType() {
			return destType;
		}

		@Override
		public String toString() {
			return "ResponseData " + network + " crid " + crid;
		}
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public String getCookie() {
		return cookie;
	}

	public List<ResponseData> getAds() {
		return ads;
	}

	@Override
	public String toString() {
		// The ads list prints through ResponseData.toString, giving each ad's network and crid.
		return "ResponseBean " + width + "x" + height + " ads " + ads;
	}
}
