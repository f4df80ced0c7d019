package com.mivalia.move2.ui.fragments;

/**
 * The QR code on a device holds the same UUID as its printed code. With no camera reader here, it
 * is typed as for the short code.
 */
public class QRCodeFragment extends ShortCodeFragment {
}
