package com.fenlero.android.NewHomePage;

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

/**
 * Stack of child fragments tracked by tag in mKeyList. The first key is the root and the last key
 * is the top.
 */
public class NavigationFragment extends BaseFragment {
    /**
     * Keys are built from mKeyList.size() when they are generated. For example, pushing onto 2
     * entries gives "KEY_FRAGMENT_2". Locale.ENGLISH keeps the digits ASCII.
     */
    private static final String KEY_FRAGMENT_PER_STRING = "KEY_FRAGMENT_%1$d";
    private static final String KEY_KEY_LIST = "KEY_KEY_LIST";
    /**
     * Nothing here reassigns this, so pushes always hide the current fragment rather than detach
     * it.
     */
    private static boolean JUST_HIDE_WHEN_PUSH = true;
    private ArrayList<String> mKeyList = new ArrayList<String>();
    private ArrayList<Integer> mPopupPositionList = new ArrayList<>();
    private BaseFragment mTmpRootFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // 重新获取到状态保存的 KeyList，根据这个保存的 KeyList 去恢复 Navigation 状态
            mKeyList = savedInstanceState.getStringArrayList(KEY_KEY_LIST);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh creation adds the root. On restore, the child manager brings back its
        // fragments under their tags, so only mKeyList is needed. Clearing mTmpRootFragment makes
        // getRootFragment switch to looking up by tag.
        if (savedInstanceState == null && mTmpRootFragment != null && mKeyList.size() > 0) {
            // NOTE: 如果是第一次创建，Navigation 里面肯定没有任何 Child Fragment，这个时候帮助 Add 进去看作 Root Fragment
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.NavigationFragment_content, mTmpRootFragment, mKeyList.get(0));

            transaction.commit();
            mTmpRootFragment = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 保存当前的 KeyList，可以当 Fragment 被系统回收后，在合适的时机重新完全恢复当前状态
        outState.putStringArrayList(KEY_KEY_LIST, mKeyList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 将 NavigationFragment 的 Root Fragment 按照 key 的方式添加或更新到 NavigationFragment 的 ChildFragmentManager 中
     *
     * @param rootFragment
     * @return
     */
    public String setRootFragment(BaseFragment rootFragment) {
        // The stack is cleared before the key is generated, so the root key is "KEY_FRAGMENT_0".
        mKeyList.clear();// 可以重新整个 Navigation 的 Fragment，所以需要情况 mKeyList
        String key = genFragmentKey();// 生成一个有意义的 key
        mKeyList.add(key);

        // The root is only held here. It is added in onViewCreated, so a call made after the view
        // exists is not added until the view is created again.
        mTmpRootFragment = rootFragment;
        mTmpRootFragment.setKeyForNavigate(key);

        return key;
        // 等到 OnViewCreated 的时候再往 NavigationFragment 里面 Add 这个 Root Fragment
    }

    /**
     * 获取 NavigationFragment 的 Root Fragment
     *
     * @return
     */
    public Fragment getRootFragment() {
        Fragment rootFragment = null;

        if (mTmpRootFragment != null) {
            // NOTE: 在 OnViewCreated 之前获取到应该是 mTmpRootFragment 的值
            rootFragment = mTmpRootFragment;
        } else if (mKeyList.size() > 0) {
            // NOTE: 在 OnViewCreated 之后获取到应该是 mKeyList 的值
            String key = mKeyList.get(0);

            Fragment solitonFragment = getChildFragmentManager().findFragmentByTag(key);
            rootFragment = solitonFragment;
        }

        return rootFragment;
    }

    /**
     * Push {@code fragment} to current {@link NavigationFragment} with animation.
     *
     * @param fragment
     * @return
     */
    public String pushFragment(BaseFragment fragment) {
        return pushFragment(fragment, true, null, null);
    }

    /**
     * Push {@code fragment} to current {@link NavigationFragment}.
     *
     * @param fragment
     * @param anim
     * @return
     */
    public String pushFragment(BaseFragment fragment, boolean anim, Integer inAnim, Integer outAnim) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (anim) {
            if (inAnim != null && outAnim != null) {
                transaction.setCustomAnimations(inAnim, outAnim);
            } else {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

        // Looked up before the new key is appended, so this is still the fragment being covered.
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment == null && mKeyList.size() > 0) {
            getChildFragmentManager().executePendingTransactions();
            currentFragment = getCurrentFragment();
        }
        if (currentFragment != null) {
            if (JUST_HIDE_WHEN_PUSH) {
                // Just hide current Fragment to show the new Fragment.
                transaction.hide(currentFragment);
            } else {
                // Detach current Fragment from showing and dettach the new Fragment to show.
                transaction.detach(currentFragment);
            }
        }

        String key = genFragmentKey();
        fragment.setKeyForNavigate(key);
        mKeyList.add(key);
        transaction.add(R.id.NavigationFragment_content, fragment, key);
        // Allows state loss, so a push made after the state is saved does not throw, but it may be
        // missing after restore.
        transaction.commitAllowingStateLoss();

        return key;
    }

    /**
     * Push several Fragments at once.
     *
     * @param fragmentList
     * @param anim
     * @return
     */
    public List<String> pushFragments(List<BaseFragment> fragmentList, boolean anim) {
        List<String> returnKeyList = new ArrayList<String>();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (anim) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (JUST_HIDE_WHEN_PUSH) {
                // Just hide current Fragment to show the new Fragment.
                transaction.hide(currentFragment);
            } else {
                // Detach current Fragment from showing and dettach the new Fragment to show.
                transaction.detach(currentFragment);
            }
        }

        // Keys are consecutive. Every fragment except the last is detached right after being
        // added, so only the last one is shown.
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

        // A plain commit throws if it runs after onSaveInstanceState.
        transaction.commit();

        return returnKeyList;
    }

    /**
     * Pop current {@link NavigationFragment} top fragment with animation.
     */
    public void popFragment() {
        popFragment(null, true);
    }

    /**
     * Pop current {@link NavigationFragment} top fragment with or without animation.
     *
     * @param bundle @link {@link BaseFragment#onNewArguments(Bundle)} will be called with {@code bundle}.
     * @param anim
     */
    public void popFragment(Bundle bundle, boolean anim) {
        popFragment(bundle, anim, null, null);
    }

    public void popFragment(Bundle bundle, boolean anim, Integer inAnim, Integer outAnim) {
        // Needs at least two entries. The entry below the top becomes the new top.
        if (mKeyList.size() > 1) {
            // The last item is current Fragment
            String key = mKeyList.get(mKeyList.size() - 2);
            popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
        }
    }

    /**
     * Pop current {@link NavigationFragment} to its root fragment with animation.
     */
    public void popRootFragment() {
        popRootFragment(true);
    }

    /**
     * Pop current {@link NavigationFragment} to its root fragment with or without animation.
     *
     * @param anim
     */
    public void popRootFragment(boolean anim) {
        popRootFragment(anim, null, null);
    }

    public void popRootFragment(boolean anim, Integer inAnim, Integer outAnim) {
        popRootFragment(null, anim, inAnim, outAnim);
    }

    public void popRootFragment(Bundle bundle, boolean anim, Integer inAnim, Integer outAnim) {
        if (mKeyList.size() > 1) {
            // The first item is current root Fragment
            String key = mKeyList.get(0);
            popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
        }
    }

    /**
     * Pop to the specific position fragment from current {@link NavigationFragment} with or without animation.
     *
     * @param position It's the mKeyList position
     * @param anim
     */
    public void popToFragmentWithPosition(int position, Bundle bundle, boolean anim, Integer inAnim, Integer outAnim) {
        // The position must be inside mKeyList or get throws.
        String key = mKeyList.get(position);
        popToFragmentWithKey(key, bundle, anim, inAnim, outAnim);
    }

    public void popupFragment(BaseFragment fragment) {
        // Remembers the index of the fragment under the popup. Index 0 holds the newest position,
        // so nested popups dismiss in reverse order.
        int position = mKeyList.size() - 1;
        if (position < 0) {
            position = 0;
        }
        mPopupPositionList.add(0, position);
        pushFragment(fragment, true, R.anim.slide_in_bottom, R.anim.slide_invariant);
    }

    public void dismissPopupFragment() {
        // Without a recorded popup, this pops back to position 0, the root.
        int position = 0;
        if (!mPopupPositionList.isEmpty()) {
            position = mPopupPositionList.remove(0);
        }

        if (position < mKeyList.size()) {
            popToFragmentWithPosition(position, null, true, R.anim.slide_invariant, R.anim.slide_out_bottom);
        }
    }

    /**
     * Pop to the specific key fragment from current {@link NavigationFragment} with or without animation.
     *
     * @param key
     * @param anim
     */
    public void popToFragmentWithKey(String key, Bundle bundle, boolean anim, Integer inAnim, Integer outAnim) {
        // An unknown key does nothing.
        int index = mKeyList.indexOf(key);// get the position of the key
        if (index >= 0) {
            if (getCurrentFragment() == null) {
                getChildFragmentManager().executePendingTransactions();
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            BaseFragment popToFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(key);
            if (popToFragment != null) {
                if (bundle != null) {
                    popToFragment.onNewArguments(bundle);
                }

                if (anim) {
                    if (inAnim != null && outAnim != null) {
                        transaction.setCustomAnimations(inAnim, outAnim);
                    } else {
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                }

                if (JUST_HIDE_WHEN_PUSH) {
                    transaction.show(popToFragment);
                }
                transaction.attach(popToFragment);

                // mKeyList is not trimmed yet, so this is still the old top.
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null && currentFragment != popToFragment) {
                    transaction.detach(currentFragment);
                }
            }

            // Every fragment above the target is removed in the same transaction, and mKeyList is
            // trimmed so the target becomes the top.
            List<String> removeList = new ArrayList<String>();
            for (int i = index + 1; i < mKeyList.size(); i++) {
                removeList.add(mKeyList.get(i));
            }

            if (removeList.size() > 0) {
                for (int i = 0; i < removeList.size(); i++) {
                    String removeKey = removeList.get(i);
                    Fragment removeFragment = getChildFragmentManager().findFragmentByTag(removeKey);
                    transaction.remove(removeFragment);
                }
                mKeyList.removeAll(removeList);
            }

            transaction.commit();
        }
    }

    private String genFragmentKey() {
        String key = String.format(Locale.ENGLISH, KEY_FRAGMENT_PER_STRING, mKeyList.size());
        return key;
    }

    /**
     * Get current {@link NavigationFragment} top fragment.
     *
     * @return
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = null;

        if (mKeyList.size() > 0) {
            String key = mKeyList.get(mKeyList.size() - 1);
            currentFragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(key);
        }

        return currentFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false only when the top child did not handle the key and the stack has one entry
        // or none, leaving the pop to the caller.
        boolean result = true;
        // 先让子控制器响应键盘事件，如果子控制器没有处理，则自身处理完成后返回true，否则不处理，返回false
        boolean isSubControllerHandle = false;

        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            isSubControllerHandle = currentFragment.onKeyDown(keyCode, event);
        }

        if (!isSubControllerHandle) {
            if (mKeyList.size() > 1) {
                // 当前持有页面大于 1 页
                popFragment();
            } else {
                // 当前已经无法 Pop 了，上层需要进行 Pop 操作了
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSubControllerHandle = false;

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            isSubControllerHandle = currentFragment.onOptionsItemSelected(item);
        }

        return isSubControllerHandle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the top fragment only.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Number of stack entries, including the root.
     */
    public int getChildCount() {
        return mKeyList.size();
    }
}
