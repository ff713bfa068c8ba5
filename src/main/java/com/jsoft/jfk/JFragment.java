package com.jsoft.jfk;

import android.support.v4.app.Fragment;

/**
 * JFragment: the framework's fragment base.
 */
public class JFragment extends Fragment {
}
