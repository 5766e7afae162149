// The proxy of a chart view: it shows the image of the chart servlet with its image map in
// the element refId, and sends the actions of its interactor to the servlet.
function IlvChartViewProxy(refId, width, height, clientState) {
  var self = this;
  this.width = parseInt(width, 10);
  this.height = parseInt(height, 10);
  this.div = document.getElementById(refId);
  this.mapName = refId + '_map';
  this.img = document.createElement('img');
  this.img.width = this.width;
  this.img.height = this.height;
  this.img.alt = '';
  this.img.useMap = '#' + this.mapName;
  this.img.draggable = false;
  this.img.style.display = 'block';
  this.map = document.createElement('map');
  this.map.name = this.mapName;
  this.div.appendChild(this.img);
  this.div.appendChild(this.map);
  var forward = function(type) {
    return function(e) {
      var i = self.get('interactor');
      if (type == 'contextmenu') {
        if (self.get('popupMenuFactory')) {
          e.preventDefault();
          self.showPopupMenu(self.point(e));
        }
      } else if (i && i[type]) {
        e.preventDefault();
        i[type](self.point(e), e);
      }
    };
  };
  var types = ['mousedown', 'mousemove', 'mouseup', 'click', 'contextmenu'];
  for (var t = 0; t < types.length; t++) {
    this.div.addEventListener(types[t], forward(types[t]));
  }
  if (document.readyState == 'complete') {
    setTimeout(function() { self.update(); }, 0);
  } else {
    window.addEventListener('load', function() { self.update(); });
  }
}
IlvDHTMLProxy.extend(IlvChartViewProxy);

IlvChartViewProxy.prototype.set = function(name, value) {
  IlvDHTMLProxy.prototype.set.call(this, name, value);
  if (name == 'interactor' && value && value.setView) {
    value.setView(this);
  }
};

IlvChartViewProxy.prototype.setDataSourceId = function(id) {
  this.set('dataSourceId', id);
};

// The point of a mouse event in the image, measured from the view's element (the image
// fills it, and a pan drag shifts the image but not the element).
IlvChartViewProxy.prototype.point = function(e) {
  var r = this.div.getBoundingClientRect();
  return {x: Math.round(e.clientX - r.left), y: Math.round(e.clientY - r.top),
          shift: e.shiftKey, ctrl: e.ctrlKey, alt: e.altKey, button: e.button};
};

// The URL of a request of the chart servlet, with an action and its parameters if any.
IlvChartViewProxy.prototype.url = function(request, action, params) {
  var u = IlvDHTMLProxy.contextPath + '/IlvFacesChartServlet?request=' + request
    + '&facesComponentId=' + encodeURIComponent(this.get('id'))
    + '&width=' + this.width + '&height=' + this.height;
  if (this.get('dataSourceId')) {
    u += '&dataSourceId=' + encodeURIComponent(this.get('dataSourceId'));
  }
  if (params) {
    var p = [];
    for (var i = 0; i < params.length; i++) {
      p.push(encodeURIComponent(String(params[i])));
    }
    u += '&params=' + encodeURIComponent(p.join(','));
  }
  if (action) {
    u += '&action=' + encodeURIComponent(action);
  }
  return u + '&t=' + new Date().getTime();
};

// The first parameters of a selection or popup action: the point and its keys.
IlvChartViewProxy.prototype.pointParams = function(p) {
  return [p.x, p.y, this.width, this.height, p.shift, p.ctrl, p.alt, p.button];
};

// Performs an action, if any, then shows the new image and image map; calls back once done.
IlvChartViewProxy.prototype.update = function(action, params, callback) {
  var self = this;
  this.img.onload = function() {
    IlvDHTMLProxy.load(self.url('imagemap') + '&mapName=' + self.mapName, function(text) {
      var tmp = document.createElement('div');
      tmp.innerHTML = text;
      var map = tmp.firstChild;
      self.div.replaceChild(map, self.map);
      self.map = map;
      var handler = self.get('onImageLoaded');
      if (handler) {
        handler.call(self);
      }
      if (callback) {
        callback();
      }
    });
  };
  this.img.onerror = function() {
    self.img.alt = self.get('errorMessage', 'The chart image could not be loaded');
  };
  this.img.src = this.url('image', action, action ? params : null);
};

// Asks the servlet for the popup menu at a point, and shows it.
IlvChartViewProxy.prototype.showPopupMenu = function(p) {
  var self = this;
  var params = this.pointParams(p).concat([this.get('popupFinder', '')]);
  var u = this.url('popupmenu', null, params) + '&x=' + p.x + '&y=' + p.y
    + '&menuFactory=' + encodeURIComponent(this.get('popupMenuFactory'));
  IlvDHTMLProxy.load(u, function(text) {
    self.hidePopupMenu();
    var menu = self.buildMenu(JSON.parse(text), params);
    menu.style.left = p.x + 'px';
    menu.style.top = p.y + 'px';
    self.div.appendChild(menu);
    self.popup = menu;
  });
};

IlvChartViewProxy.prototype.hidePopupMenu = function() {
  if (this.popup) {
    this.div.removeChild(this.popup);
    this.popup = null;
  }
};

IlvChartViewProxy.prototype.buildMenu = function(items, params) {
  var self = this;
  var ul = document.createElement('ul');
  ul.className = 'ilvChartPopupMenu';
  ul.style.cssText = 'position:absolute;margin:0;padding:2px;list-style:none;'
    + 'background:#fff;border:1px solid #888;font:12px sans-serif;z-index:10;';
  for (var i = 0; i < items.length; i++) {
    var li = document.createElement('li');
    li.textContent = items[i].label;
    li.style.cssText = 'padding:2px 8px;cursor:pointer;';
    if (items[i].items) {
      li.appendChild(this.buildMenu(items[i].items, params)).style.position = 'static';
    } else {
      li.addEventListener('click', (function(path) {
        return function(e) {
          e.stopPropagation();
          self.hidePopupMenu();
          self.update('popupmenuclicked', params.concat([path]));
        };
      })(items[i].path));
    }
    ul.appendChild(li);
  }
  return ul;
};
