/* Backend replacement (stubs/server): a library the internal scripts of the stand-in server @require. */
var SdGm = {
    addStyle: function (css) {
        GM_addStyle(css);
    },
    banner: function (text) {
        var div = document.getElementById('sdgm-banner') || document.createElement('div');
        div.id = 'sdgm-banner';
        div.textContent = text;
        div.style.cssText = 'padding:6px 10px;margin-bottom:8px;background:#263238;color:#9ccc65;font-size:12px;border-radius:4px';
        if (!div.parentNode) document.body.insertBefore(div, document.body.firstChild);
    },
    count: function (key) {
        var n = parseInt(GM_getValue(key, '0'), 10) + 1;
        GM_setValue(key, String(n));
        return n;
    }
};
