package com.lanvofen.DataVo;

/**
 * A page of a product grid; ProductsListActivity keeps a field of it, the pages themselves are read as
 * lists of ProductsListItemVo.
 */
public class ProductsListDataVo {
}
