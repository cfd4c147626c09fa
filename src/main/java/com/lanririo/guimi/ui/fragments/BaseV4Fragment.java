/*
 * Empty base for fragments built on the support library Fragment.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.v4.app.Fragment;

public class BaseV4Fragment extends Fragment {
}
