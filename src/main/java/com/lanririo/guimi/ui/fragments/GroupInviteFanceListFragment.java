/*
 * A list fragment that adds nothing to BaseSimpleListFragment.
 */
package com.lanririo.guimi.ui.fragments;

public class GroupInviteFanceListFragment extends BaseSimpleListFragment {
}
