/* Shared by the appointment pages: the backend address (the app's Config HOST and PORT, which
   the screen hands over once the page has loaded) and JSONP requests, since a page under file://
   may load scripts from the backend but not read its answers with XHR. */
var SERVER = "";

/* Loads url with params as a script; the backend calls back(answer), answer being
   {status, message, data}. */
function jsonp(url, params, back) {
    var name = "cb" + new Date().getTime() + Math.floor(Math.random() * 1000);
    var query = [];
    for (var key in params) {
        query.push(encodeURIComponent(key) + "=" + encodeURIComponent(params[key] == null ? "" : params[key]));
    }
    query.push("callback=" + name);
    var script = document.createElement("script");
    window[name] = function (answer) {
        delete window[name];
        script.parentNode.removeChild(script);
        back(answer);
    };
    script.onerror = function () {
        delete window[name];
        back({status: "fail", message: "网络请求失败，请稍后重试"});
    };
    script.src = url + (url.indexOf("?") < 0 ? "?" : "&") + query.join("&");
    document.body.appendChild(script);
}

/* The value of the form field id, trimmed. */
function field(id) {
    return document.getElementById(id).value.replace(/^\s+|\s+$/g, "");
}

/* Sends the appointment form: kind "crj" or "tj", names the required fields, extra the fields
   that go along unchecked. The bridge "webdemo" gives the user and the matter, shows toasts and
   closes the screen after a success. */
function submitReserve(kind, names, extra) {
    var params = {uid: webdemo.getLoginUid(), caseGuid: webdemo.getCaseGuid(), unitGuid: webdemo.getUnitGuid()};
    for (var i = 0; i < names.length; i++) {
        params[names[i]] = field(names[i]);
        if (!params[names[i]]) {
            webdemo.showToast(document.getElementById(names[i]).getAttribute("placeholder"));
            return false;
        }
    }
    for (var j = 0; j < extra.length; j++) {
        params[extra[j]] = field(extra[j]);
    }
    if (webdemo.showLoadingDialog) {
        webdemo.showLoadingDialog();
    }
    jsonp(SERVER + "econsole/api/matters/appointment/" + kind, params, function (answer) {
        if (webdemo.hideLoadingDialog) {
            webdemo.hideLoadingDialog();
        }
        if (answer.status == "success") {
            webdemo.showToast("预约成功：" + answer.data.caseName + " " + answer.data.date);
            webdemo.finish();
        } else {
            webdemo.showToast(answer.message);
        }
    });
    return false;
}
