/*
 * Single-method contract that takes a typed LoaderRequest and returns an int whose meaning each
 * implementation defines.
 */
package com.tornerio.android.network;

public interface Loader {
    <RespD> int load(LoaderRequest<RespD> loaderRequest);
}
