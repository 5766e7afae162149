// The proxies of the chart interactors. The view hands them its mouse events, with the
// point in the image; they send their actions to the chart servlet through the view.

// Drags a rectangle: shows it while the mouse moves, calls done(x, y, w, h, dx, dy).
function IlvChartDragProxy() {
}
IlvDHTMLProxy.extend(IlvChartDragProxy);
IlvChartDragProxy.prototype.mousedown = function(p, e) {
  if (p.button != 0) {
    return;
  }
  this.start = p;
  if (this.showRect) {
    this.rect = document.createElement('div');
    this.rect.style.cssText = 'position:absolute;border:1px dashed #000;pointer-events:none;';
    this.view.div.appendChild(this.rect);
  }
  this.mousemove(p, e);
};
IlvChartDragProxy.prototype.mousemove = function(p, e) {
  if (!this.start) {
    return;
  }
  var s = this.start;
  if (this.rect) {
    this.rect.style.left = Math.min(s.x, p.x) + 'px';
    this.rect.style.top = Math.min(s.y, p.y) + 'px';
    this.rect.style.width = Math.abs(p.x - s.x) + 'px';
    this.rect.style.height = Math.abs(p.y - s.y) + 'px';
  } else {
    this.view.img.style.transform = 'translate(' + (p.x - s.x) + 'px,' + (p.y - s.y) + 'px)';
  }
};
IlvChartDragProxy.prototype.mouseup = function(p, e) {
  var s = this.start;
  if (!s) {
    return;
  }
  this.start = null;
  if (this.rect) {
    this.view.div.removeChild(this.rect);
    this.rect = null;
  }
  this.view.img.style.transform = '';
  this.done(Math.min(s.x, p.x), Math.min(s.y, p.y), Math.abs(p.x - s.x), Math.abs(p.y - s.y),
            p.x - s.x, p.y - s.y);
};

function IlvChartZoomInteractorProxy(actionName) {
  this.actionName = actionName;
  this.showRect = true;
}
IlvChartZoomInteractorProxy.prototype = new IlvChartDragProxy();
IlvChartZoomInteractorProxy.prototype.done = function(x, y, w, h) {
  if (w > 3 && h > 3) {
    this.view.update(this.actionName, [x, y, w, h, this.get('XZoomAllowed', true),
                                       this.get('YZoomAllowed', false)]);
  }
};

function IlvChartPanInteractorProxy(actionName) {
  this.actionName = actionName;
}
IlvChartPanInteractorProxy.prototype = new IlvChartDragProxy();
IlvChartPanInteractorProxy.prototype.done = function(x, y, w, h, dx, dy) {
  if (dx != 0 || dy != 0) {
    this.view.update(this.actionName, [dx, dy, this.get('XPanAllowed', true),
                                       this.get('YPanAllowed', false)]);
  }
};

// A click sends the action with the point; a method binding goes through jsfAction.
function IlvChartPickInteractorProxy(actionName) {
  this.actionName = actionName;
}
IlvDHTMLProxy.extend(IlvChartPickInteractorProxy);
IlvChartPickInteractorProxy.prototype.click = function(p) {
  if (this.actionName.indexOf('#{') == 0) {
    this.view.update('jsfAction', [this.actionName, p.x, p.y]);
  } else {
    this.view.update(this.actionName, [p.x, p.y]);
  }
};

// A click sends facesSelectAction, then submits the form so that the page shows the
// effect of the selection on its beans.
function IlvChartSelectInteractorProxy(formId) {
  this.formId = formId;
}
IlvDHTMLProxy.extend(IlvChartSelectInteractorProxy);
IlvChartSelectInteractorProxy.prototype.click = function(p) {
  var self = this;
  var params = this.view.pointParams(p).concat([
    this.get('valueChangeListener', 'none'), this.get('mode', 'item'),
    this.get('objectFinder', 'none')]);
  if (this.get('valueChangeListeners', 'none') != 'none') {
    params.push(this.get('valueChangeListeners'));
  }
  this.view.update('facesSelectAction', params, function() {
    var form = self.formId ? document.getElementById(self.formId) : null;
    if (form) {
      form.submit();
    } else {
      window.location.reload();
    }
  });
};
