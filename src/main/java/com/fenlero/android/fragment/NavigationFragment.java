/*
 * Keeps a navigation stack of child fragments inside one container, tracked by mKeyList, where
 * index 0 is the root and the last key is the top. Each fragment is tagged "KEY_FRAGMENT_n", with
 * n being the stack size when the key is generated. setRootFragment stores the root until
 * onViewCreated adds it. Pushing hides the current top and adds the new fragment, while popping to
 * a key shows the target and removes every fragment above it. popupFragment records a return
 * position that dismissPopupFragment pops back to. Key presses, menu items and activity results
 * are forwarded to the top fragment, and mKeyList survives through saved instance state.
 */
package com.fenlero.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenlero.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationFragment extends BaseFragment {
    /**
     * %1$d takes mKeyList.size(), so keys run "KEY_FRAGMENT_0", "KEY_FRAGMENT_1" and so on; after
     * a pop the next push reuses the freed number.
     */
    private static final String KEY_FRAGMENT_PER_STRING = "KEY_FRAGMENT_%1$d";
    private static final String KEY_KEY_LIST = "KEY_KEY_LIST";

    /**
     * Must list the same tags, in the same order, as the fragments held by the child fragment
     * manager.
     */
    private ArrayList<String> mKeyList = new ArrayList<>();

    /**
     * While true, pushes hide the old top and pops show the target; the detach and attach branches
     * run only when it is false.
     */
    private static boolean JUST_HIDE_WHEN_PUSH = true;

    /**
     * Return positions for popups, newest at index 0, consumed by dismissPopupFragment.
     */
    private ArrayList<Integer> mPopupPositionList = new ArrayList<Integer>();

    /**
     * Holds the root between setRootFragment and onViewCreated, then is cleared once the root has
     * been added.
     */
    private BaseFragment mTmpRootFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the keys are restored here; the child fragment manager restores the fragments
            // under the same tags.
            mKeyList = savedInstanceState.getStringArrayList(KEY_KEY_LIST);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_navigation, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a fresh start only, since after a restore the child manager already holds the root;
        // setRootFragment must have been called before the view is created.
        if (savedInstanceState == null) {
            if (mTmpRootFragment != null && mKeyList.size() > 0) {
                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();

                transaction.add(R.id.NavigationFragment_content,
                        mTmpRootFragment, mKeyList.get(0));

                transaction.commit();
                mTmpRootFragment = null;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList(KEY_KEY_LIST, mKeyList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String setRootFragment(BaseFragment rootFragment) {
        // The key is generated after the clear, so the root always gets "KEY_FRAGMENT_0".
        mKeyList.clear();
        String key = genFragmentKey();
        mKeyList.add(key);
        mTmpRootFragment = rootFragment;
        mTmpRootFragment.setKeyForNavigate(key);
        return key;
    }

    /**
     * Returns the pending root if it has not been added yet, otherwise looks it up by the first
     * key; null when neither exists.
     */
    public Fragment getRootFragment() {
        Fragment rootFragment = null;
        if (mTmpRootFragment != null) {
            rootFragment = mTmpRootFragment;
        } else if (mKeyList.size() > 0) {
            String key = mKeyList.get(0);
            Fragment solitonFragment = getChildFragmentManager()
                    .findFragmentByTag(key);
            rootFragment = solitonFragment;
        }
        return rootFragment;
    }


    public String pushFragment(BaseFragment fragment) {
        return this.pushFragment(fragment, true, null, null);
    }

    public String pushFragment(BaseFragment fragment, boolean anim,
            Integer inAnim, Integer outAnim) {

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();

        if (anim) {
            // A custom pair is used only when both ids are given; otherwise the default
            // right-to-left slide is used.
            if (inAnim != null && outAnim != null) {
                transaction.setCustomAnimations(inAnim, outAnim);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        }

        // Read before the new key is appended, so this is still the old top.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (JUST_HIDE_WHEN_PUSH) {
                transaction.hide(currentFragment);
            } else {
                transaction.detach(currentFragment);
            }
        }

        // Generated before the append, so a stack of 2 produces "KEY_FRAGMENT_2".
        String key = genFragmentKey();
        fragment.setKeyForNavigate(key);
        mKeyList.add(key);

        transaction.add(R.id.NavigationFragment_content, fragment, key);
        // Unlike a plain commit, this does not throw if the host's state has already been saved.
        transaction.commitAllowingStateLoss();
        return key;
    }

    /**
     * push 多个fragment，除最后一个外均detach
     *
     * @param fragmentList
     * @param anim
     * @return
     */
    public List<String> pushFragments(List<BaseFragment> fragmentList,
            boolean anim) {
        // Keys are generated one per loop pass, each after the previous append: with a stack of 1,
        // pushing 3 fragments gives keys 1 to 3, and only the last one stays attached.
        List<String> returnKeyList = new ArrayList<>();

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        if (anim) {
            transaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (JUST_HIDE_WHEN_PUSH) {
                transaction.hide(currentFragment);
            } else {
                transaction.detach(currentFragment);
            }
        }

        for (int i = 0; i < fragmentList.size(); i++) {
            BaseFragment newFragment = fragmentList.get(i);

            String key = genFragmentKey();
            newFragment.setKeyForNavigate(key);
            mKeyList.add(key);
            returnKeyList.add(key);

            transaction.add(R.id.NavigationFragment_content, newFragment, key);

            if (i != fragmentList.size() - 1) {
                transaction.detach(newFragment);
            }

        }

        transaction.commit();
        return returnKeyList;
    }


    public void popFragment() {
        this.popFragment(null, true);
    }

    public void popFragment(Bundle bundle, boolean anim) {
        this.popFragment(bundle, anim, null, null);
    }

    public void popFragment(Bundle bundle, boolean anim,
            Integer inAnim, Integer outAnim) {
        // Only acts when something sits above the root, and targets the second-to-last key.
        if (mKeyList.size() > 1) {

            String key = mKeyList.get(mKeyList.size() - 2);
            this.popToFragmentWithKey(key, bundle, anim, inAnim ,outAnim);
        }
    }


    /**
     * 清空之前堆栈的fragment
     */
    public void popRootFragment() {
        this.popRootFragment(true);
    }

    public void popRootFragment(boolean anim) {
        this.popRootFragment(anim, null, null);
    }

    public void popRootFragment(boolean anim, Integer inAnim, Integer outAnim) {
        this.popRootFragment(null, anim, inAnim, outAnim);
    }

    public void popRootFragment(Bundle bundle, boolean anim,
            Integer inAnim, Integer outAnim) {
        // Does nothing when the root is already on top, otherwise pops to key 0, removing
        // everything above it.
        if (mKeyList.size() > 1) {
            String key = mKeyList.get(0);
            this.popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
        }
    }

    public void popToFragmentWithPosition(int position, Bundle bundle,
            boolean anim,
            Integer inAnim, Integer outAnim) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        String key = mKeyList.get(position);
        this.popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
    }

    public void popupFragment(BaseFragment fragment) {
        // Records the index of the current top, or 0 when the stack is empty, as the place to
        // return to.
        int position = mKeyList.size() - 1;
        if (position < 0) {
            position = 0;
        }
        mPopupPositionList.add(0, position);
        this.pushFragment(fragment, true, R.anim.slide_in_bottom,
                R.anim.slide_invariant);
    }

    public void dismissPopupFragment() {
        int position = 0;
        // With no recorded popup, position 0 is used and the stack pops to the root.
        if (!mPopupPositionList.isEmpty()) {
            position = mPopupPositionList.remove(0);
        }
        this.popToFragmentWithPosition(position, null, true,
                R.anim.slide_invariant, R.anim.slide_out_bottom);
    }

    /**
     * 根据key返回Fragment
     *
     * @param key
     * @param bundle
     * @param anim
     * @param inAnim
     * @param outAnim
     */
    public void popToFragmentWithKey(String key, Bundle bundle,
            boolean anim, Integer inAnim, Integer outAnim) {

        int index = mKeyList.indexOf(key);
        // An unknown key leaves the stack unchanged and commits nothing.
        if (index >= 0) {

            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            BaseFragment popToFragment = (BaseFragment) getChildFragmentManager()
                    .findFragmentByTag(key);

            if (popToFragment != null) {
                // New arguments reach the target fragment before it is shown again.
                if (bundle != null) {
                    popToFragment.onNewArguments(bundle);
                }
                if (anim) {
                    if (inAnim != null && outAnim != null) {
                        transaction.setCustomAnimations(inAnim, outAnim);
                    } else {
                        transaction.setCustomAnimations(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                    }
                }
                if (JUST_HIDE_WHEN_PUSH) {
                    transaction.show(popToFragment);
                } else {
                    transaction.attach(popToFragment);
                }
                // The old top, unless it is the target itself, is detached here and also removed
                // below, since it sits above the target.
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null && currentFragment != popToFragment) {
                    transaction.detach(currentFragment);
                }
            }
            // Collects every key above the target: with keys 0 to 3, popping to index 1 removes
            // keys 2 and 3.
            List<String> removeList = new ArrayList<String>();
            for (int i = index + 1; i < mKeyList.size(); i++) {
                removeList.add(mKeyList.get(i));
            }
            if (removeList.size() > 0) {
                for (int i = 0; i < removeList.size(); i++) {
                    String removeKey = removeList.get(i);
                    Fragment removeFragment = getChildFragmentManager()
                            .findFragmentByTag(removeKey);
                    transaction.remove(removeFragment);
                }
                // The list is trimmed in the same call as the transaction so that mKeyList matches
                // the fragments once it commits.
                mKeyList.removeAll(removeList);
            }

            transaction.commit();
        }
    }


    private String genFragmentKey() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, so tags stay
        // consistent.
        String key = String.format(Locale.ENGLISH, KEY_FRAGMENT_PER_STRING,
                mKeyList.size());
        return key;
    }

    /**
     * 获取tag为mKeyList末元素的BaseFragment
     *
     * @return 当前BaseFragment
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = null;
        if (mKeyList.size() > 0) {
            String key = mKeyList.get(mKeyList.size() - 1);
            // Returns null for an empty stack or when no fragment has the top tag yet, for example
            // a root still pending.
            currentFragment = (BaseFragment) getChildFragmentManager()
                    .findFragmentByTag(key);
        }

        return currentFragment;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSubControllerHandle = false;
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // The top fragment gets the event first.
            isSubControllerHandle = currentFragment.onKeyDown(keyCode, event);
        }
        if (!isSubControllerHandle) {
            // Any key it does not handle pops one level and is consumed; at the root false is
            // returned so the host handles it.
            if (mKeyList.size() > 1) {
                this.popFragment();
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSubControllerHandle = false;
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // Only the top fragment's answer is returned; false when there is none.
            isSubControllerHandle = currentFragment.onOptionsItemSelected(item);
        }

        return isSubControllerHandle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            // Results are forwarded only to the top fragment.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int getChildCount() {
        // The stack size, including the root.
        return mKeyList.size();
    }

}
