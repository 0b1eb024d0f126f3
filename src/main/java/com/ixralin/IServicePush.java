/*
 * Defines a Binder IPC contract with five calls: two boolean setters, two boolean getters and a
 * string getter. A caller turns an IBinder into this interface through Stub.asInterface. When the
 * binder lives in the same process, it gets the local object; otherwise the binder is wrapped in
 * Proxy. Proxy writes the descriptor and any argument into a Parcel and calls transact with a
 * method code. On the service side, Stub.onTransact checks the descriptor, dispatches on that code
 * to the subclass's implementation and writes the result back. Booleans cross the boundary as
 * ints: 1 for true, 0 for false.
 */
package com.ixralin;

public interface IServicePush extends android.os.IInterface {
	public abstract static class Stub extends android.os.Binder implements IServicePush {
		private static final java.lang.String DESCRIPTOR = "com.ixralin.IServicePush";
		/**
		 * Proxy sends these codes and onTransact switches on them, so both sides must use the same
		 * values or calls reach the wrong method.
		 */
		static final int TRANSACTION_iGetCommonStatus = 3;
		static final int TRANSACTION_iGetPushTokenId = 5;
		static final int TRANSACTION_iIsEanbled = 2;
		static final int TRANSACTION_iSetCommonStatus = 4;
		static final int TRANSACTION_iSetEanbled = 1;

		private static class Proxy implements com.ixralin.IServicePush {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Each Proxy method follows the same steps: obtain parcels, write the interface token,
			 * then transact synchronously with flags 0. After that, readException rethrows any
			 * exception the service reported before the result is read. The finally block returns
			 * both parcels to the pool even when transact or readException throws.
			 */
			public boolean iGetCommonStatus() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_iGetCommonStatus, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int reads as true.
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public boolean iIsEanbled() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_iIsEanbled, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.String iGetPushTokenId() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_iGetPushTokenId, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void iSetCommonStatus(boolean bActive) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Encoded as 1 or 0; onTransact decodes it with readInt() != 0, so encoding
					// and decoding must stay in step.
					_data.writeInt(bActive ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_iSetCommonStatus, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void iSetEanbled(boolean bRun) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(bRun ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_iSetEanbled, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}


		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it for same-process callers.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder; a local match is returned directly, so its calls skip
		 * parceling.
		 */
		public static com.ixralin.IServicePush asInterface(android.os.IBinder obj) {
			if(obj != null) {
				android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if(((iin == null) || (!(iin instanceof com.ixralin.IServicePush))))
					return new Proxy(obj);
				else
					return (com.ixralin.IServicePush)iin;
			} else
				return null;
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		/**
		 * For each known code the descriptor is enforced first, so a parcel written for another
		 * interface is rejected before any argument is read. The reply order, writeNoException and
		 * then the value, mirrors the Proxy's readException and then its read.
		 */
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			boolean flag;
			switch(code) {
			case TRANSACTION_iSetEanbled:
				data.enforceInterface(DESCRIPTOR);
				iSetEanbled(data.readInt() != 0);
				reply.writeNoException();
				flag = true;
				break;
			case TRANSACTION_iIsEanbled:
				data.enforceInterface(DESCRIPTOR);
				flag = iIsEanbled();
				reply.writeNoException();
				reply.writeInt(flag ? 1 : 0);
				// flag is reused here: after holding the method result, it becomes the handled
				// marker returned to Binder.
				flag = true;
				break;
			case TRANSACTION_iGetCommonStatus:
				data.enforceInterface(DESCRIPTOR);
				flag = iGetCommonStatus();
				reply.writeNoException();
				reply.writeInt(flag ? 1 : 0);
				flag = true;
				break;
			case TRANSACTION_iSetCommonStatus:
				data.enforceInterface(DESCRIPTOR);
				iSetCommonStatus(data.readInt() != 0);
				reply.writeNoException();
				flag = true;
				break;
			case TRANSACTION_iGetPushTokenId:
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = iGetPushTokenId();
				reply.writeNoException();
				reply.writeString(_result);
				flag = true;
				break;
			// Answers descriptor queries without enforcing the token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				flag = true;
				break;
			default:
				// Unknown codes fall through to Binder's default handling.
				flag = super.onTransact(code, data, reply, flags);
				break;
			}
			return flag;
		}
	}


	public abstract boolean iGetCommonStatus() throws android.os.RemoteException;

	public abstract java.lang.String iGetPushTokenId() throws android.os.RemoteException;

	public abstract boolean iIsEanbled() throws android.os.RemoteException;

	public abstract void iSetCommonStatus(boolean flag) throws android.os.RemoteException;

	public abstract void iSetEanbled(boolean flag) throws android.os.RemoteException;
}
