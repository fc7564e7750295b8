/*
 * Record of one order: IDs of the app, channel, product, payment type and user, plus the price,
 * the payment time, the status, the order IDs from other systems, and a notify ID and message. The
 * fields have plain getters and setters, and the int fields start at 0, not at any of the status
 * constants. The nested NotifyInfo is a separate bean with its own fields. It is not linked to the
 * notify fields of this class in any way.
 */
package com.calnoria.billing.info;

import java.util.Date;

public class QueryOrderInfo {
	private String OrderID;
	private int AppID;
	private int AppChannelID;
	private int ProductID;
	private int Price;
	private Date PayDateTime;
	private int PaymentTypeID;
	private int Status;
	private int UserID;
	private String UserName;
	private String PlatformOrderID;
	private String OtherorderID;
	private int NotifyID;
	private String NotifyMessage;
	/**
	 * Named values that may be stored in Status. Nothing in this class checks Status against them,
	 * so setStatus accepts any int.
	 */
	public final static int PaySucceedStatus = 1;
	public final static int SyncSucceedStatus = 3;
	public final static int CreateOrderStatus = -1;
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public int getAppID() {
		return AppID;
	}
	public void setAppID(int appID) {
		AppID = appID;
	}
	public int getAppChannelID() {
		return AppChannelID;
	}
	public void setAppChannelID(int appChannelID) {
		AppChannelID = appChannelID;
	}
	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int productID) {
		ProductID = productID;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public Date getPayDateTime() {
		return PayDateTime;
	}
	/**
	 * The Date is stored and later returned as the same object, so changing it afterwards also
	 * changes this order.
	 */
	public void setPayDateTime(Date payDateTime) {
		PayDateTime = payDateTime;
	}
	public int getPaymentTypeID() {
		return PaymentTypeID;
	}
	public void setPaymentTypeID(int paymentTypeID) {
		PaymentTypeID = paymentTypeID;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPlatformOrderID() {
		return PlatformOrderID;
	}
	public void setPlatformOrderID(String platformOrderID) {
		PlatformOrderID = platformOrderID;
	}
	public String getOtherorderID() {
		return OtherorderID;
	}
	public void setOtherorderID(String otherorderID) {
		OtherorderID = otherorderID;
	}
	/**
	 * Lists every field except NotifyID and NotifyMessage, and shows the payment time in the
	 * default format of Date.toString; a null field prints as "null".
	 */
	public String toString()
	{
		return "OrderID="+OrderID+",AppID="+AppID+
				",AppChannelID="+AppChannelID+
				",ProductID="+ProductID+",Price="+Price
				+",PayDateTime="+PayDateTime+",PaymentTypeID="+PaymentTypeID
				+",Status="+Status+",UserID="+UserID
				+",UserName="+UserName+",PlatformOrderID="+PlatformOrderID
				+",OtherorderID="+OtherorderID;
	}
	public int getNotifyID() {
		return NotifyID;
	}
	public void setNotifyID(int notifyID) {
		NotifyID = notifyID;
	}
	public String getNotifyMessage() {
		return NotifyMessage;
	}
	public void setNotifyMessage(String notifyMessage) {
		NotifyMessage = notifyMessage;
	}

	/**
	 * A notify record with its own defaults: UserID is -1, isDelete is true and all strings are
	 * null, while ID, Status, Origin and Type start at 0.
	 */
	public static class NotifyInfo {
		private int ID;
		private int UserID = -1;
		private String UserName = null;
		private int Status;
		private int Origin;
		private int Type;
		private boolean isDelete = true;
		private String ClientIP = null;
		private String Title = null;
		private String Message = null;
		private String Note = null;
		private String Ext1 = null;

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getUserID() {
			return UserID;
		}

		public void setUserID(int userID) {
			UserID = userID;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public int getStatus() {
			return Status;
		}

		public void setStatus(int status) {
			Status = status;
		}

		public int getOrigin() {
			return Origin;
		}

		public void setOrigin(int origin) {
			Origin = origin;
		}

		public int getType() {
			return Type;
		}

		public void setType(int type) {
			Type = type;
		}

		/**
		 * The boolean field is named isDelete, so this getter and setDelete form the bean property
		 * "delete".
		 */
		public boolean isDelete() {
			return isDelete;
		}

		public void setDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

		public String getClientIP() {
			return ClientIP;
		}

		public void setClientIP(String clientIP) {
			ClientIP = clientIP;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getMessage() {
			return Message;
		}

		public void setMessage(String message) {
			Message = message;
		}

		public String getNote() {
			return Note;
		}

		public void setNote(String note) {
			Note = note;
		}

		public String getExt1() {
			return Ext1;
		}

		public void setExt1(String ext1) {
			Ext1 = ext1;
		}

	}
}
