// The base of the script proxies of the JSF components: a proxy keeps the properties that
// its renderer sets with set(name, value).
function IlvDHTMLProxy() {
}
IlvDHTMLProxy.contextPath = '';
IlvDHTMLProxy.extend = function(ctor) {
  ctor.prototype = new IlvDHTMLProxy();
  ctor.prototype.constructor = ctor;
};
IlvDHTMLProxy.prototype.set = function(name, value) {
  if (!this.props) {
    this.props = {};
  }
  this.props[name] = value;
};
IlvDHTMLProxy.prototype.get = function(name, def) {
  var v = this.props ? this.props[name] : undefined;
  return (v === undefined || v === null) ? def : v;
};
// Ties an interactor proxy to the view proxy it acts on.
IlvDHTMLProxy.prototype.setView = function(view) {
  this.view = view;
};
// Sends a GET request and hands the text of the answer to a callback.
IlvDHTMLProxy.load = function(url, callback, onError) {
  var xhr = new XMLHttpRequest();
  xhr.onreadystatechange = function() {
    if (xhr.readyState == 4) {
      if (xhr.status == 200) {
        callback(xhr.responseText);
      } else if (onError) {
        onError(xhr.status);
      }
    }
  };
  xhr.open('GET', url, true);
  xhr.send(null);
};
