/*
 * Hand-written Binder interface for the transcode service, following the AIDL pattern.
 * CastTranscodeServiceStub is the receiving side: it reads a transaction code, checks the
 * interface token, calls the matching method and writes the result into the reply parcel.
 * CastTranscodeServiceProxy is the calling side for another process: each method writes the token
 * and arguments, calls transact and reads back the exception status and result. asInterface picks
 * between them. In the same process it returns the stub object itself, so calls are direct;
 * otherwise it wraps the binder in a proxy. Proxy and stub must agree on the descriptor, the
 * transaction codes and the order in which each parcel is written and read.
 */
package com.renvodex.player.data.network.cast.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICastTranscodeService extends IInterface {
    /**
     * CastTranscodeBinder extends this stub, so incoming transactions end up calling
     * CastTranscodeService.
     */
    public static abstract class CastTranscodeServiceStub extends Binder implements ICastTranscodeService{

        /**
         * The proxy writes this string as the interface token, onTransact enforces it, and
         * attachInterface and queryLocalInterface use it as their lookup key, so it must be
         * identical on both sides.
         */
        private static final String DESCRIPTOR = "com.renvodex.player.data.network.cast.services.ICastTranscodeService";

        /**
         * These numbers start at 1, the first code Binder leaves for user calls. The proxy and
         * onTransact must keep the same code for each method, or calls will dispatch to the wrong
         * method.
         */
        static final int TRANSACTION_stopServer = 1;
        static final int TRANSACTION_getHost = 2;
        static final int TRANSACTION_buildStreamUrl = 3;
        static final int TRANSACTION_getPort = 4;
        static final int TRANSACTION_startServer = 5;
        static final int TRANSACTION_shutdown = 6;

        /**
         * Used only when the binder belongs to another process. Each call blocks until the remote
         * side answers.
         */
        private static class CastTranscodeServiceProxy implements ICastTranscodeService{

            private IBinder remote;
            CastTranscodeServiceProxy(IBinder remote){
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void stopServer() throws RemoteException {
                // Both parcels come from the shared pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call, so reply is filled before transact
                    // returns.
                    remote.transact(TRANSACTION_stopServer, data, reply, 0);
                    // readException rethrows any exception that the remote side reported instead
                    // of calling writeNoException; otherwise it consumes the success marker that
                    // comes before any result.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getHost() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getHost, data, reply, 0);
                    reply.readException();
                    // The string is read only after the exception header, matching onTransact,
                    // which writes writeNoException before the result.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String buildStreamUrl(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument follows the token, which is the same order in which onTransact
                    // enforces the token and then reads it.
                    data.writeString(url);
                    remote.transact(TRANSACTION_buildStreamUrl, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPort() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPort, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startServer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startServer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_shutdown, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }            }
        }
        /**
         * Registering this object under the descriptor lets queryLocalInterface return it directly
         * to callers in the same process.
         */
        public CastTranscodeServiceStub(){
            attachInterface(this,DESCRIPTOR);
        }

        /**
         * A null binder yields null. For example, a binder from this process returns the stub
         * itself, while one from another process is wrapped in a new proxy on each call.
         */
        public static ICastTranscodeService asInterface(IBinder binder){
            if(binder == null){
                return  null;
            }

            IInterface iface =  binder.queryLocalInterface(DESCRIPTOR);

            if(iface != null && iface instanceof ICastTranscodeService){
                return (ICastTranscodeService) iface;
            }

            return new CastTranscodeServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code){
                case TRANSACTION_stopServer:{
                    // enforceInterface throws a SecurityException when the caller's token differs
                    // from the descriptor, so mismatched clients never reach the method.
                    data.enforceInterface(descriptor);
                    stopServer();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getHost:{
                    data.enforceInterface(descriptor);
                    String host = getHost();
                    reply.writeNoException();
                    reply.writeString(host);
                    return true;
                 }
                case TRANSACTION_buildStreamUrl:{
                    data.enforceInterface(descriptor);
                    String url = data.readString();
                    // The returned URL, which may be null, replaces the argument and is written
                    // after the no-exception marker for the proxy's readString.
                    url = buildStreamUrl(url);
                    reply.writeNoException();
                    reply.writeString(url);
                    return true;
                }

                case TRANSACTION_getPort:{
                    data.enforceInterface(descriptor);
                    int port = getPort();
                    reply.writeNoException();
                    reply.writeInt(port);
                    return true;
                }

                case TRANSACTION_startServer:{
                    data.enforceInterface(descriptor);
                    startServer();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_shutdown:{
                    data.enforceInterface(descriptor);
                    shutdown();
                    reply.writeNoException();
                    return true;
                }

                // This is the framework's descriptor query. It carries no token, so none is
                // enforced, and only the descriptor is written back.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(descriptor);
                    return true;
                }

                default:
                    // Unknown codes go to Binder's default handling, which answers its own
                    // built-in codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
     /**
      * Every method can throw RemoteException because the proxy versions cross a process boundary;
      * each one maps to one transaction code above.
      */
     void stopServer() throws  RemoteException;
     String  getHost() throws RemoteException;
     String  buildStreamUrl(String url) throws RemoteException;
     int     getPort() throws RemoteException;
     void    startServer() throws RemoteException;
     void    shutdown() throws RemoteException;
}
